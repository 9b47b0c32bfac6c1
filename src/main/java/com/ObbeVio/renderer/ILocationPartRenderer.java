package com.ObbeVio.renderer;

/**
 * 
 * ILocationPartRenderer used for renderer string of GeoLocationPart.
 * 
 *
 */
public interface ILocationPartRenderer extends IRenderer {

}
