/*
 * Plain holder for one saved page, one field per table column.
 */
package com.valmelia.mysql;

/**
 * 收藏的网页
 */
public class Person {
    public String myid;
    public String title;
    public String content;
    public String img;
    public String url;
}
