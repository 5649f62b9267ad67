package com.renronia.stickman.DeviceAdministration;

import android.app.admin.DeviceAdminReceiver;

/**
 * class to get the administrative rights of the device
 *
 */
public class DeviceAdmin extends DeviceAdminReceiver{

}
