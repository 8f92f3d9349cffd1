package com.ralveno.overam.camera;

/**
 * The settings kept for the front camera.
 */
public class ArtisticFrontCameraVariables extends ArtisticCameraVariables {
}
