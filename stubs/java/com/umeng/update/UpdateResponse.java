/*
 * Stand-in for the Umeng update SDK's update description (no registry serves it).
 */
package com.umeng.update;

public class UpdateResponse {
}
