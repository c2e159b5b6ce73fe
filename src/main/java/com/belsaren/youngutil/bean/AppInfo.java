/*
 * Plain holder for an app's icon resource id, description, package name and display name, all set
 * once by the constructor.
 */
package com.belsaren.youngutil.bean;

public class AppInfo {
    public int iconId;
    public String description;
    public String pkg;
    public String name;

    public AppInfo(int iconId, String description, String pkg, String name) {
        this.iconId= iconId;
        this.description= description;
        this.pkg= pkg;
        this.name= name;
    }
}
