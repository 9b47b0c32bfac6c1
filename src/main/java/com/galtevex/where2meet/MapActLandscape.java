/*
 * Large-screen variant chosen by MapAct; it behaves exactly like MapAct.
 */
package com.galtevex.where2meet;

public class MapActLandscape extends MapAct {

}
