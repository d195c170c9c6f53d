/*
 * Loads a properties file for each of fifteen character class names from data/raid/<name>.res and
 * answers integer lookups of one attribute for one class. getInstance builds the single instance
 * on first use, and its constructor reads every file at that point; getValueOf then only consults
 * the cached Properties.
 */
package raid;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The resource class is responsible for returning parsed resource values for 
 * various attributes of each class
 */
public class Resource
{

  private Hashtable         classToResource = new Hashtable();
  private String            dataDir         = "data" + File.separator + "raid";
  
  String[] classes = { "Bard",
                       "Beastlord",
                       "Cleric",
                       "Druid",
                       "Enchanter",
                       "Monk",
                       "Magician",
                       "Necromancer",
                       "Paladin",
                       "Ranger",
                       "Rogue",
                       "Shadow Knight",
                       "Shaman",
                       "Warrior",
                       "Wizard",
                      } ;

  
  public static final String[] attributes = { "Tanking",
                                              "Healing",
                                              "Damage",
                                              "Resists",
                                             };



  private static Resource theInstance;
  public static Resource getInstance()
  {
    if(theInstance == null)
    {
      theInstance = new Resource();
    }
    return theInstance;
  }

  /**
   * Returns 1 when the class had no loaded file or the stored value can't be parsed, and 0 when
   * the attribute key is absent, since "0" is the default. Integer.decode also accepts hex and
   * octal, so "0x10" gives 16 and "010" gives 8.
   */
  public int getValueOf(String className, String attribute)
  {
    Properties props = (Properties)classToResource.get(className);
    if(props == null)
      return 1;
    try { return Integer.decode(props.getProperty(attribute,"0")).intValue(); } catch(Exception e) { }
    return 1;
  }

  public static String[] getAttributes()
  {
    return attributes;
  }

  private Resource()
  {
    // A missing or unreadable file is only reported, and its class is left out of the table, so
    // later lookups for it return 1.
    for(int i=0; i<classes.length; i++)
    {
      try
      {
        FileInputStream fis = new FileInputStream(dataDir + File.separator + classes[i] + ".res");
        Properties p = new Properties();
        p.load(fis);
        fis.close();
        classToResource.put(classes[i], p);
      }
      catch(Exception e) 
      { 
        System.err.println("No Raid Resource Properties for class: " + classes[i]);
      }
    }
  }



}
