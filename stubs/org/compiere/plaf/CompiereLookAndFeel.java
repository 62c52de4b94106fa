/*
 * STAND-IN for the Compiere Looks library (org.compiere.plaf), which no Maven
 * registry serves. It is the JDK's Metal look and feel under the name that
 * PaperHarbourClient and PaperHarbourAdmin install; the panels' default
 * background comes from CompiereColor.
 */
package org.compiere.plaf;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CompiereLookAndFeel extends MetalLookAndFeel
{
    public String getName()
    {
        return "Compiere";
    }

    public UIDefaults getDefaults()
    {
        UIDefaults defaults = super.getDefaults();
        CompiereColor color = CompiereColor.getDefaultBackground();

        if (CompiereColor.isSetDefault() && color != null)
            defaults.put("Panel.background", new ColorUIResource(color.getLowerColor()));

        return defaults;
    }
}
