/*
 * Serializable holder pairing a Title string, empty by default, with an int Type.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo1 implements Serializable
{
    public String Title = "";
    public int Type;

    public ZDYInfo1(String title, int type)
    {
        super();
        Title = title;
        Type = type;
    }

    public ZDYInfo1()
    {
    }
}
