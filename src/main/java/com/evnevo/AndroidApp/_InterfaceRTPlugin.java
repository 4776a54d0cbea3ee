package com.evnevo.AndroidApp;

/** Marks a plug-in held by the resource taker. */
public interface _InterfaceRTPlugin {
}
