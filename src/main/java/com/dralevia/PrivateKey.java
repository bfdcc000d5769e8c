/*
 * Holds one shared static string field under the name privatekey.
 */
package com.dralevia;

public class PrivateKey {
  /**
   * Not final, so any code can reassign this shared value.
   */
  public static String privatekey = "YOUR_PRIVATE_KEY";
}
