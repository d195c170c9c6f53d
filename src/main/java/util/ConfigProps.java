/*
 * Holds application settings as one lazily created Properties set, loaded from
 * data/ConfigProps.txt under the working directory on first use and written back only when store
 * is called. Every static accessor goes through getInstance, so the first access of any kind
 * triggers the load. Read and write failures are printed to standard error and not thrown to
 * callers.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public class ConfigProps {
  private static ConfigProps theInstance;
  private Properties properties;

  private final static String configDir = "data";
  private final static String configName = "ConfigProps.txt";

  /**
   * Synchronized so two threads making the first call cannot each build and load a separate
   * instance.
   */
  public synchronized static ConfigProps getInstance() {
    if (theInstance == null) {
      theInstance = new ConfigProps();
    }

    return (theInstance);
  }

  public static String getProperty(String key) {
    return (getInstance().properties.getProperty(key));
  }

  public static String getProperty(String key, String deftValue) {
    return (getInstance().properties.getProperty(key,deftValue));
  }

  public static void setProperty(String key, String value) {
    (getInstance().properties).setProperty(key, value);
  }

  public static void store() {
    try (OutputStream out = new FileOutputStream(configDir + File.separator + configName)) {
      Date d = new Date();

      getInstance().properties.store(out, d.toString());
    }  catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ConfigProps() {
    this.properties = new Properties();
    try (InputStream in = new FileInputStream(configDir + File.separator + configName)) {
      this.properties.load(in);
    } catch (FileNotFoundException fnfe) {
      // A missing file is created empty along with the data folder, so store has a place to write
      // and later runs load without error.
      File configFolderFile = new File(configDir);
      File configFile = new File(configDir + File.separator + configName);

      try {
        configFolderFile.mkdirs();
        configFile.createNewFile();
      } catch (IOException ioe) {
        System.err.println("Cannont Create/Open Config File... Check file permisions on installed directory.");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
