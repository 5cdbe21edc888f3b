/*
 * Package-private pair of an app package name and an app id, both starting empty.
 */
package com.zallato.jucai.model;

public class VOSharePackage {
  String appPackageName = "";
  String appID = "";


}
