package com.ralveno.overam.camera;

/**
 * What the camera screen keeps for one camera while it is open: its exposure compensation.
 */
public abstract class ArtisticCameraVariables {

	private int currentExposure = 0;

	public int getCurrentExposure() {
		return currentExposure;
	}

	public void setCurrentExposure(int currentExposure) {
		this.currentExposure = currentExposure;
	}
}
