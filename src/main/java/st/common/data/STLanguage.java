package st.common.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import st.paperharbour.global.STGlobal;

public class STLanguage {
	Properties properties;

	public STLanguage() {
	}

	/**
	 * @param languageFile the properties file holding the language strings
	 */
	public STLanguage(File languageFile) {
		properties = new Properties();
				
		// If loading fails, the error is shown and the object stays usable with no keys, so
		// every lookup returns null.
		try (FileInputStream in = new FileInputStream(languageFile)) {
			properties.load(in);
		} catch (IOException e) {
			STGlobal.showException(e);
		}
	}

	/**
	 * @param id the key of the language string
	 * @return the language string, or null if there is none
	 */
	public String getItem(String id) {
		return (properties.getProperty(id));
	}
}
