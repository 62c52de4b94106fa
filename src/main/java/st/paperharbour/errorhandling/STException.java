package st.paperharbour.errorhandling;

import javax.swing.JOptionPane;

/**
 * A specialized subclass of the general Exception class.
 * 
 * This class extends the general Exception class by error message data to
 * report detailed error information to the user.
 */
public class STException extends Exception
{

    String sDisplayMessage;
    int type = 0;

    public STException()
    {
	}

    public STException(String message)
    {
        super(message);
        type = 0;

        sDisplayMessage = message;
    }

    public STException(String function, String message)
    {
        super("'" + function + "': " + message);
        type = 1;

        sDisplayMessage = "'" + function + "': " + message;
    }

    public void showSystemError()
    {
        JOptionPane.showMessageDialog(null, sDisplayMessage);
    }

    public void showUserError()
    {
        JOptionPane.showMessageDialog(null, sDisplayMessage);
    }

    /**
     * Show the appropriate error previously set with the constructor. 
     * This can be a system or a user error. 
     */
    public void showError()
    {
        if (type == 0)
        {
            showUserError();
        }
        else
        {
            showSystemError();
        }
    }
}
