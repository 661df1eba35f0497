package magellan.util;

import java.util.Properties;
import java.util.Vector;

/**
 * Static construction methods for common classes.   Not singletons or monostate
 *
 *
 */
public class Builder {
  /**
   * Factory method for objects that extract Properties from a larger configuration scope.
   * The <code>objectNames</code> is a list of object name prefixes.
   * For each prefix, the property <code>prefix.class</code> names the class to instantiate, and
   * instances implementing <class>HasProperties</class> are configured with the prefix dependent Properties.
   *
   * @param objectNames Comma or whitespace separated list of object names.
   * @param config <class>Properties</class> instance.
   *
   * @return Array of the constructed instances.
   * @throws Exception
   */
  public static Object[] build(String objectNames, Properties config)
      throws Exception {
    // A null list builds nothing.
    if (objectNames == null)
      return new Object[0];
    // Splits on runs of commas and whitespace. "a, b" gives [a, b], but " a" gives ["", "a"], and
    // the empty token is skipped below.
    return build(objectNames.split("[\\s,]+"), config);
  }

  /**
   * @param objectNames object name prefixes.
   * @param config <class>Properties</class> instance.
   * @return Array of the constructed instances.
   * @throws Exception
   */
  public static Object[] build(String[] objectNames, Properties config)
      throws Exception {

      Vector<Object> instances = new Vector<Object>();
      for (String objectName : objectNames) {
    if(objectName.length()>0)
      {

     // Every name needs a name.class property. The class is created through its no-argument
     // constructor.
     String className = config.getProperty(objectName + ".class");
     Object instance = Class.forName(className).newInstance();
    if(instance instanceof HasProperties) {
    	HasProperties hasProp = (HasProperties) instance;
        // Receives the bare prefix and the whole configuration, not a filtered subset.
        hasProp.setProperties(objectName,config);
    }

     instances.add(instance);
      }
  
      }
      // Instances come back in the order their names were listed.
      return instances.toArray();
    }
 }
