/*
 * Declares an empty class with no fields or methods.
 */
package com.selritra.daotachuanqi.service.action;

public class GetHomeList {

}
