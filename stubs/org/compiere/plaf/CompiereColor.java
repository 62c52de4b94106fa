/*
 * STAND-IN for the Compiere Looks library (org.compiere.plaf), which no Maven
 * registry serves. It holds the two colours of a background; when it is set as
 * the default, CompiereLookAndFeel gives the panels that background.
 */
package org.compiere.plaf;

import java.awt.Color;

public class CompiereColor
{
    private static CompiereColor defaultBackground;
    private static boolean setDefault = false;

    private Color upperColor;
    private Color lowerColor;

    public CompiereColor(Color upper, Color lower)
    {
        upperColor = upper;
        lowerColor = lower;
    }

    public Color getUpperColor()
    {
        return upperColor;
    }

    public Color getLowerColor()
    {
        return lowerColor;
    }

    public static void setDefaultBackground(CompiereColor color)
    {
        defaultBackground = color;
    }

    public static CompiereColor getDefaultBackground()
    {
        return defaultBackground;
    }

    public static void setSetDefault(boolean b)
    {
        setDefault = b;
    }

    public static boolean isSetDefault()
    {
        return setDefault;
    }
}
