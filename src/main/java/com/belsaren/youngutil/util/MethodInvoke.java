/*
 * Generic callback interfaces: Func types return a value and Action types return nothing. The
 * digit gives the parameter count, and the E suffix marks variants whose invoke may throw a
 * checked Exception. Each has one abstract method, so a lambda can implement it.
 */
package com.belsaren.youngutil.util;

public class MethodInvoke {
	public static interface Func<Tresult> {
		public abstract Tresult invoke();
	}
	public static interface Func1<T1, Tresult> {
		public abstract Tresult invoke(T1 p);
	}
	public static interface Func2<T1, T2, Tresult> {
		public abstract Tresult invoke(T1 p1, T2 p2);
	}
	public static interface Action {
		public abstract void invoke();
	}
	public static interface Action1<T1> {
		public abstract void invoke(T1 p);
	}
	public static interface Action2<T1, T2> {
		public abstract void invoke(T1 p1, T2 p2);
	}
	public static interface Action3<T1, T2, T3> {
		public abstract void invoke(T1 p1, T2 p2, T3 p3);
	}
	
	public static interface FuncE<Tresult> {
		public abstract Tresult invoke() throws Exception;
	}
	public static interface Func1E<T1, Tresult> {
		public abstract Tresult invoke(T1 p) throws Exception;
	}
	public static interface ActionE {
		public abstract void invoke() throws Exception;
	}
	public static interface Action1E<T1> {
		public abstract void invoke(T1 p) throws Exception;
	}
}
