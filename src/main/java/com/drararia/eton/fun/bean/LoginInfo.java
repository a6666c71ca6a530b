/*
 * Declares a type with no fields or methods.
 */
package com.drararia.eton.fun.bean;

public class LoginInfo {
}
