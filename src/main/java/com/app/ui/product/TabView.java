/*
 * Shared integer constants that number three tab items, starting from one.
 */
package com.app.ui.product;

public interface TabView  
{  
    //tab的三个索引值
    int TAB_ITEM01 = 1;
    int TAB_ITEM02 = 2;  
    int TAB_ITEM03 = 3; 
      
}
