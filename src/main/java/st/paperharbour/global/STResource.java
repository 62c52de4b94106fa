package st.paperharbour.global;

import java.awt.Component;
import java.util.Hashtable;

/**
 * Static registry of GUI components, looked up by a numeric id.
 */

public class STResource
{
    private static Hashtable repository;


    public static void setupTable()
    {
        repository = new Hashtable();
    }


    /**
     * Put the component in the table under the given id.
     */
    public static void addResource(int id, Component c)
    {
        repository.put(new Integer(id), c);
    }


    /**
     * Returns the component stored under the given id, or null.
     * @param id
     * @return
     */
    public static Object getResource(int id)
    {
        return repository.get(new Integer(id));
    }


    public static void removeAll()
    {
        repository = new Hashtable();
    }
}
