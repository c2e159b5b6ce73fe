/*
 * A plain serializable bean for a track's album id and title. The fixed serialVersionUID ties the
 * serialized form to these fields.
 */
package com.belsaren.interstellarscreenlock;

import java.io.Serializable;

/**
 * The track a music player hands to the widget.
 */
public class Mp3Info implements Serializable {
	private static final long serialVersionUID = 1L;

	private long albumId;
	private String title;

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
