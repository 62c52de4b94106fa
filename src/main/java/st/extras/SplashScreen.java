package st.extras;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Start-up splash window: an undecorated window showing an image resource,
 * centred on the screen.
 */
public class SplashScreen extends JWindow
{
    private String imageResource;

    public SplashScreen(String imageResource)
    {
        this.imageResource = imageResource;
    }

    /**
     * Show the image centred on the screen. A missing resource shows nothing.
     */
    public void splash()
    {
        URL url = getClass().getResource(imageResource);

        if (url == null)
            return;

        getContentPane().add(new JLabel(new ImageIcon(url)));
        pack();

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        setVisible(true);
    }
}
