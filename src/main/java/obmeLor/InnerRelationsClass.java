/*
 * Records parent-child links as entries that hold a parent number and a 1-based index into a
 * shared children array. The class works in one of two modes, chosen by the constructor. Plain
 * mode keeps Pair entries in rels. Poly mode keeps PolyPair entries in polyRels, together with a
 * parent name in parentNames. The add methods register the child with findChild, append a
 * relation, grow the arrays five slots at a time, and notify the single registered listener. The
 * lookups walk the relations and return every child linked to a given parent number, and in poly
 * mode the parent name must match too. Calling the method for the other mode returns an empty
 * Vector or throws.
 */
package obmeLor;

import java.sql.SQLException;
import java.util.EventObject;
import java.util.Vector;

/* Tracks the relationship 
   between parent and child objects.

*/

public class InnerRelationsClass
implements AssociationManager {
    /**
     * Entry i of rels or polyRels names its child by number: the find methods read
     * children[childNumber-1] for it.
     */
    public int relsCount = 0;
    public int childCount =0;
    public Pair[] rels;
    public PolyPair[] polyRels;
      
      
    public Object[] children;
    public String[] parentNames;
    private boolean isPoly;
    private ReadListener registeredListener = null;
    /**
     * Plain mode leaves parentNames null and never allocates polyRels.
     */
    public InnerRelationsClass(int size) {
        rels = new Pair[size];
        children = new Object[size];
        parentNames = null;
        isPoly = false;
    }
    /**
     * Poly mode never allocates rels, so the plain-only methods must not be used on it.
     */
    public InnerRelationsClass(int size,int relationshipSize) {
        isPoly = true;
        polyRels = new PolyPair[size];
        children = new Object[size];
        parentNames = new String[size];
    }
    /**
     * Takes over the caller's arrays as they are. Both counts are set to the number of children,
     * which assumes one relation per child, and the listener hears about every child.
     */
    public void replace(PolyPair[] polyRelsParm, Object[] childrenParm) throws Exception
    {
      if(isPoly == false)
      {
        throw new Exception("Wrong Set.InnerRelationsClass.replace  This is for PolyPair");
      }
      polyRels = polyRelsParm;
      children = childrenParm;
      relsCount = children.length;
      childCount = children.length;
      for(int i = 0; i < childCount ; i++)
      {
         fireEvent(new EventObject(children[i]) );
      }
    }
    public void replace(Pair[] relsParm, Object[] childrenParm) throws Exception
    {
      if(isPoly)
      {
        throw new Exception("Wrong Set.InnerRelationsClass.replace  This is NOT for PolyPair");
      }
      rels = relsParm;
      children = childrenParm;
      relsCount = children.length;
      childCount = children.length;
      for(int i = 0; i < childCount ; i++)
      {
         fireEvent(new EventObject(children[i]) );
      }
    }
    
    /**
     * Child numbers are 1-based. findChild grows the arrays when children is full, and add grows
     * them when the relations are full.
     */
    public void add(int parentNumber,Object child)throws
    SQLException, Exception {
      // findChild can already grow the arrays when children is full. The second check covers rels
      // filling up first, for example when many parents point at one child.
      int childNumber = findChild(child);
        if(relsCount >= rels.length) {
           resize(5);
        }
        Pair rel = new Pair();
        rel.setParentNumber(parentNumber);
        rel.setChildNumber(childNumber);
        rels[relsCount++] = rel;
        // EventObject rejects a null source with IllegalArgumentException, so adding null throws
        // after the relation is already stored.
        fireEvent(new EventObject(child) );
        
    }
    
    public void add(int parentNumber,Object child,String parentName)throws
    SQLException, Exception {
      if(isPoly == false)
      {
         // In plain mode parentName is dropped.
         add(parentNumber,child);
      }
      else{
         int childNumber = findChild(child);
         if(relsCount >= polyRels.length) {
            resizePoly(5);
         }
         parentNames[relsCount] = parentName;
         PolyPair prel = new PolyPair();
         Pair rel = new Pair();
         rel.setParentNumber(parentNumber);
         rel.setChildNumber(childNumber);
         prel.setPair(rel);
         prel.setParentname( parentName);
         polyRels[relsCount++] = prel;  
         fireEvent(new EventObject(child) );
      }   
    }
    
    /**
     * A child is recognized only when it is the same object (==) as the most recent one. With
     * children [A, B], findChild(B) returns 2, but findChild(A) stores A again and returns 3.
     */
    public int findChild(Object child)throws
    Exception
      {
        if(childCount >0 && child == children[childCount-1]) {
           return childCount;
        } else {
          if(childCount >= children.length ) {
             if(isPoly == false) {
    	     resize(5);
             } else{
                resizePoly(5);
             }
    	  }
      if(childCount < children.length )
            {  children[childCount] = child;
             childCount++;
              return childCount;
            } else {
	      throw new
	      Exception("too many claims, adjudications, service lines, etc...");
	    }
      }//else
    }//findChild


    @Override
    public Vector findAssociatedChildren(int parentNumber) {
      Vector myKids = new Vector();
         if(isPoly)
         {
            return myKids;
         }
      
         try{ 
           for(int i = 0; i < relsCount ; i++) {
         if(rels[i].getParentNumber() == parentNumber) {
            myKids.addElement(children[rels[i].getChildNumber()-1]);
         }
           }//fori
           return myKids;
         } catch(Exception e) {
         }
         return myKids;
    }

     public Vector findAssociatedChildren(int parentNumber,String parentName) {
      Vector myKids = new Vector();
         if(isPoly == false)
         {
            return myKids;
         }
      
         try{ 
           for(int i = 0; i < relsCount ; i++) {
            PolyPair poly = polyRels[i];
            if( poly.getPair().getParentNumber() == parentNumber)
            {
               // Compared with equals on the stored name, so a PolyPair whose name is null throws
               // here, and the partial result is returned.
               if(  poly.getParentname().equals(parentName) )
               {
                  myKids.addElement(children[poly.getPair().getChildNumber()-1]);
               }
            }
           }//fori
           return myKids;
         } catch(Exception e) {
         }
         return myKids;
    }
        

  /**
   * New lengths are the current counts plus moreElements. With relsCount 10 and childCount 7,
   * growing by 5 gives 15 relation slots and 12 child slots, and moreElements 0 trims each array
   * to its count.
   */
  public void resizePoly(int moreElements) {
    PolyPair[] newPolyPair = new PolyPair[relsCount + moreElements];
    String[] newParentName = new String[relsCount + moreElements];
    Object[] newChildren =  new Object[childCount  + moreElements];
    System.arraycopy(polyRels, 0, newPolyPair, 0, relsCount );
    System.arraycopy(parentNames, 0, newParentName, 0, relsCount );
    System.arraycopy(children, 0, newChildren, 0, childCount );
    polyRels = newPolyPair;
    parentNames = newParentName;
    children = newChildren;
  }
  public void shrink()
  {
      if(isPoly == false)
      {
         resize(0);
      }
      else
      {
         resizePoly(0);
      }
  }
  public void resize(int moreElements) {
    Pair[] newRelationships = new Pair[relsCount + moreElements];
    Object[] newChildren =  new Object[childCount  + moreElements];
    System.arraycopy(rels, 0, newRelationships, 0, relsCount );
    System.arraycopy(children, 0, newChildren, 0, childCount );
    rels = newRelationships;
    children = newChildren;

  }

  @Override
  public String toString() {
    String text = "";
    try{ //if correctly initialized this will always be clean
        for (int i = 0; i < relsCount; i++) {
            text += rels[i].getChildNumber() + "  " +
            rels[i].getParentNumber() + "\n";
        }
        return text;
    } catch (Exception e) {e.printStackTrace();}
    return text;
  }

  /**
   * Keeps the current array lengths and only nulls every slot, so capacity gained earlier stays.
   */
  public void clear() {
    relsCount = 0;
    childCount = 0;
    if(isPoly == false)
    {
       for (int i=0; i<rels.length; i++) {
          rels[i] = null;
       }
    }
    else{
       for (int i=0; i<polyRels.length; i++) {
          polyRels[i] = null;
          parentNames[i] = null;
       }
    }
    for (int i=0; i<children.length; i++) {
       children[i] = null;
    }
  }

  public void setChildAssociationID() {
      /* Checks the first element for implementation of AssociationParent,
         checks no other children. */
      if( (childCount > 0) &&
           (children[0] instanceof AssociationParent)) {
          // The IDs i+1 match the 1-based child numbers stored in the relations.
          for (int i = 0; i < childCount; i++) {
           ((AssociationParent) children[i]).setAssociationID(i+1);
          }
      } else return;
  }

  public boolean sanityCheck() {
      if (childCount >0) {
        Class myClass = children[0].getClass();
        for( int i = 1; i < childCount; i++) {
          // Compares exact classes, so a subclass instance counts as a mismatch. With no children
          // the check returns true.
          if (myClass != children[i].getClass()) {
              return false;
          }
        }

      }//if childCount != 0
      return true;
  }
  
  public void writeOutChildren()
  {
     if (childCount >0) 
     {
         System.err.println("\nChild Class: "+children[0].getClass() );
         for(int i = 0;i < childCount; i++)
         {
            System.err.println("children[" + i + "]: " + children[i]);
         }
     }//if childCount != 0
  }
  
  public void registerListener(ReadListener rl) throws Exception {
    if (registeredListener == null) {
      registeredListener = rl;
    } else {
      throw new Exception ("Too many listeners!");
    }
  }

  /**
   * Clears whichever listener is registered, whatever argument is passed, and registerListener can
   * then accept a new one.
   */
  public void unregisterListener(ReadListener rl) {
      registeredListener = null;
  }

  private void fireEvent(EventObject re) {
      if (registeredListener != null) {
        registeredListener.Received(re);
      }
  }

}//end of InnerRelationsClass
