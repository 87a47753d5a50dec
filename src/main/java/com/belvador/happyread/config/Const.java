package com.belvador.happyread.config;

/**
 * 常量类等
 * 
 * 
 */

public class Const {
  /** : 应用中的图书 **/
  public static final int BOOKTYPE_STORE      = 0;
  /** : 推荐的图书 **/
  public static final int BOOKTYPE_RECOMMEND  = 1;

}
