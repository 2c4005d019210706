/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.obtetro.camera;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.obtetro.camera.permission.C2D_MESSAGE";
	}
}
