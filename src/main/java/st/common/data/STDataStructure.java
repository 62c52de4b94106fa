/*
 * Declares create, update and retrieve hooks whose bodies are all empty.
 */
package st.common.data;

/**
 * Class STDataStructure
 *
 */
public class STDataStructure {
	public void createData() throws Exception {
		
	}
	
	public void updateData() throws Exception {
		
	}
	
	public void retrieveData() throws Exception {
		
	}

}
