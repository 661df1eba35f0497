package magellan.util;

import java.util.Properties;

/**
 * Builder.build calls setProperties with the object's name as prefix and the full configuration.
 */
public interface HasProperties {
  /**
   * Set the properties in this object using <code>propertyPrefix</code> as the prefix in aProperties
   *
   * @param propertyPrefix
   * @param aProperties
   * @throws Exception
   */
  public void setProperties(String propertyPrefix, Properties aProperties) throws Exception;

  public Properties getProperties(String propertyPrefix) throws UnsupportedOperationException;
  
}
