package com.ralveno.overam.camera;

/**
 * The settings kept for the back camera.
 */
public class ArtisticBackCameraVariables extends ArtisticCameraVariables {
}
