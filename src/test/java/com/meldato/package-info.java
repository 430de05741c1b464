/**
 * The app starts when a test first installs or launches it (Host), after the host has mounted
 * the external storage, as on a device.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
package com.meldato;

import org.robolectric.annotation.experimental.LazyApplication;
