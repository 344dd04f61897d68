/*
 * Empty Application subclass that adds nothing to Android's default Application behaviour.
 */
package com.valletia.DSR.application;

import android.app.Application;

public class ApplicationDRS extends Application {
}
