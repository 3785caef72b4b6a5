/*
 * Serializable holder of a Title string, empty by default, and an int Type.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo3 implements Serializable
{
    public String Title = "";
    public int Type;

    public ZDYInfo3(String title, int type)
    {
        super();
        Title = title;
        Type = type;
    }

    public ZDYInfo3()
    {
    }
}
