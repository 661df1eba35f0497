/*
 * Static helpers open a text file for reading, overwriting or appending, each returning null
 * rather than throwing when it cannot be opened, after printing the IOException message to
 * standard error, so callers must check for null.
 */
package elvivia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

// File i/o methods

public class mhsfile {

  public static BufferedReader openRead(String infile){
    BufferedReader fIN = null;
    
    try {
      fIN = new BufferedReader(new FileReader(infile));  
    } catch (IOException e) {
      System.err.println("Caught IOException: " + e.getMessage() + "in openRead");
    } //try 
    
    return fIN;

  }
  
  public static PrintWriter openWrite(String outfile){
    PrintWriter fOUT = null;
    
    try {
      // Without the append flag an existing file is truncated to empty.
      fOUT = new PrintWriter(new FileWriter(outfile));
    } catch (IOException e) {
      System.err.println("Caught IOException: " + e.getMessage() + "in openWrite");
    } //try 
    
    return fOUT;

  }  
  
  public static PrintWriter openAppend(String outfile){
    PrintWriter fOUT = null;
    
    try {
      // The true flag writes after any existing content instead of truncating.
      fOUT = new PrintWriter(new FileWriter(outfile, true));
    } catch (IOException e) {
      System.err.println("Caught IOException: " + e.getMessage() + "in openWrite");
    } //try 
    
    return fOUT;
  }
   
  public static void main(String[] cmdLineArgs) {
  } //main

} //mhsfile
