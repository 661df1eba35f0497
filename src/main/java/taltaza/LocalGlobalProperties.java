package taltaza;

import java.util.Map;
import java.util.Properties;

import magellan.util.Formatter;

/**
 * Looks up "prefix.key" first and falls back to the plain "key".
 */
public class LocalGlobalProperties
{
  protected String prefix;
  protected Properties config;
  /**
   * Static, so it is shared by all instances. Each constructor resets it from its own config.
   */
  static boolean propertiesTrace;
  public LocalGlobalProperties(String prefix,Properties config)
  {
    // "abc" becomes "abc.", but a prefix with a dot anywhere is kept as is. An empty prefix
    // becomes ".".
    if(prefix.indexOf('.')==-1) {
      this.prefix = prefix + ".";
    } else {
      this.prefix = prefix;
    }
    this.config = config;
    boolean checkpropertiesflag = config.getProperty("checkproperties","no").equalsIgnoreCase("yes");
    if (checkpropertiesflag) {
      propertiesTrace = true;
      // Prints the checkproperties value itself when tracing.
      getProperty("checkproperties",null);
    } else {
      propertiesTrace = false;
    }
  }
  protected String getLocalGlobal(String key)
  {
    // The value is trimmed and one matching pair of outer quotes is removed: "'abc'" gives abc. A
    // missing key gives "".
    String prop = config.getProperty(prefix+key);
    if(prop == null) {
      prop = config.getProperty(key);
    }
    if(prop == null) {
      prop = "";
    } else {
      prop = prop.trim();
      if(prop.length() > 1 && ((prop.startsWith("\"") && prop.endsWith("\""))
         || (prop.startsWith("'") && prop.endsWith("'")))) {
        prop = prop.substring(1,prop.length()-1);
      }
    }
    if(propertiesTrace) {
      if(!prefix.equals(".")) {
      	System.out.print(prefix);
      }
      System.out.println(key + "=" + "[" + prop + "]");
    }
    return prop;
  }


  /**
  * Returns the value for a property, or a default value if the property is not defined
  * @param  key  key to look up for extracting a value
  * @param  defaultValue If key is not found, return this value
  * @return  value of 'prefix.key' or 'key'
  */
  public String getProperty(String key,String defaultValue)
  {
    String prop = getLocalGlobal(key);
    // An empty value, including one that is only a pair of quotes, counts as missing.
    if(prop.equals("")) {
      return defaultValue;
    } else {
      return prop;
    }
  }

  public String getProperty(String key)
  throws Exception
  {
    String prop = getLocalGlobal(key);
    if(prop.equals("")) {
      String errVal;
      // For an empty prefix (".") the message shows the bare key.
      if(prefix.length() <=1) {
        errVal = key;
      } else {
        errVal = prefix + key;
      }
      throw new Exception("NO VALUE FOR '" + errVal + "'");
    } else {
      return prop;
    }
  }

  public String getSubProperty(String subPrefix,String key)
  throws Exception
  {
    String subProperty = findSubProperty(subPrefix,key);
    if(subProperty.equals("")) {
      throw new Exception("NO VALUE FOR '" + subPrefix + "." + key + "'");
    } else {
      return subProperty;
    }
  }

  public String getSubProperty(String subPrefix,String key,String defaultValue)
  throws Exception
  {
    String subProperty = findSubProperty(subPrefix,key);
    if(subProperty.equals("")) {
      return defaultValue;
    } else {
      return subProperty;
    }
  }

  private String findSubProperty(String subPrefix,String key)
  {
    // Lookup order for ("src","file"): prefix + "src.file", then "src.file", then "file".
    if(subPrefix.indexOf('.')==-1) {
      subPrefix = subPrefix+".";
    }
    String subProperty = getLocalGlobal(subPrefix+key);

    if(subProperty.equals("")) {
      subProperty = config.getProperty(key);
      if(subProperty == null) {
        subProperty = "";
      } else {
        if (propertiesTrace) {
          System.out.println(key + "=[" + subProperty + "]");
        }
      }
    }
    return subProperty;
  }


  public Object setProperty(String key, String value)
  {
    // Writes into the shared Properties, so every reader of that object sees the change.
    return config.setProperty(key, value);
  }

  public Object setLocalProperty(String key, String value)
  {
    return config.setProperty(prefix+key,value);
  }
  /**
   * If a key-value pair begins with the prefix, then the prefix is removed
   * e.g. 'myCfg.source=mysource' becomes 'source=mysource'.  All local properties
   * become global.  A global value such as 'source=mysource' is kept unless
   * replaced by a prefixed value; values beginning with another prefix such as
   * 'anotherCfg.source=anothersource' are discarded.
   *
   */
  public Properties removePrefix()
  {
    // Example with prefix "myCfg.": "source=a" and "myCfg.source=b" give source=b. Keys like
    // "other.x" are dropped.
    Properties p = new Properties();
    // set normal properties with values that don't contain prefix
    for(Map.Entry<Object, Object> entry:config.entrySet()) {
      String key = (String)entry.getKey();
      if (!key.contains(".")) {
      	String value =  Formatter.normalize(entry.getValue());
      	p.setProperty(key,value);
      }
    }
    // add in prefix vals that replace values that do not contain prefix
    for(Map.Entry<Object, Object>entry:config.entrySet()) {
      String key = (String)entry.getKey();
      if(key.startsWith(prefix)) {
        String modifiedKey = key.substring(prefix.length());
        p.setProperty(modifiedKey,(String)entry.getValue());
      }
    }
    return p;
  }

  public void setPropertiesTrace(boolean propertiesTrace)
  {
    LocalGlobalProperties.propertiesTrace = propertiesTrace;
  }
}
