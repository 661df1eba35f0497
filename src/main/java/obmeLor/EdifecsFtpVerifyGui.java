/*
 * Builds a Swing window for choosing an environment, finding transfer records by status and
 * changing the status of chosen files, with each step logged through a log4j logger. The
 * constructor sets up logging first, then lays out every widget at fixed bounds and wires each
 * button to a handler method. Connect must succeed before Search or Update, because those handlers
 * call methods on ftpVerifyApp, and only the Connect handler creates it. Search fills the file
 * list from the SOURCE_FILE column of the returned result set, and Update passes each selected
 * list entry, as a string, to one of the mark methods.
 */
package obmeLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class EdifecsFtpVerifyGui extends JFrame {
private static final long serialVersionUID = 1L;
JMenuItem menuFileExit = new JMenuItem();
JMenu menuFile = new JMenu();
JMenuBar FtpVerifyAppMenu = new JMenuBar();
JList allFileList = new JList();
JLabel searchStatusLabel = new JLabel();
JLabel connectStatusLabel = new JLabel();
JCheckBox sentFileChkBox = new JCheckBox();
JCheckBox holdFilesChkBox = new JCheckBox();
JCheckBox failedFilesChkBox = new JCheckBox();
JCheckBox retryFileChkBox = new JCheckBox();
JCheckBox newFilesChkBox = new JCheckBox();
JCheckBox sendingChkBox = new JCheckBox();
JCheckBox skippedChkBox = new JCheckBox();
JButton displayFilesCB = new JButton();
JLabel jLabel2 = new JLabel();
/**
 * Null until a Connect click with an environment chosen creates it. A later successful Connect
 * replaces it, and the search and update handlers both read it.
 */
EdifecsFtpVerifyApp ftpVerifyApp = null;
JRadioButton devRB = new JRadioButton();
JRadioButton qaRB = new JRadioButton();
JRadioButton stageRB = new JRadioButton();
JRadioButton certRB = new JRadioButton();
JRadioButton prodRB = new JRadioButton();
JRadioButton prodRB1 = new JRadioButton();
/**
 * Grouping lets at most one environment be selected, which is why the Connect handler can test the
 * buttons in a fixed if-else order.
 */
ButtonGroup envGroup = new ButtonGroup(); //For Environment
JButton connectCB = new JButton();
JScrollPane scrollPane = new JScrollPane();
JLabel jLabel1 = new JLabel();
JLabel jLabel3 = new JLabel();
JRadioButton markFileHoldRB = new JRadioButton();
JRadioButton markFileRetryRB = new JRadioButton();
JRadioButton markFileSkippedRB = new JRadioButton();
JButton markFileCB = new JButton();
/**
 * Grouping keeps the hold, retry and skipped choices exclusive. The update handler reads which one
 * is set for each selected file.
 */
ButtonGroup markGroup = new ButtonGroup();     //Used To Specify Hold, Retry Or Skipped
JLabel markStatusLabel = new JLabel();
JLabel jLabel4 = new JLabel();
private void prodRB1_actionPerformed(ActionEvent e) { 
  }

JSeparator jSeparator1 = new JSeparator();
JSeparator jSeparator2 = new JSeparator();
JSeparator jSeparator3 = new JSeparator();
JButton exitCB = new JButton();


 
/**
 * Prefix put in front of most log messages; getSimpleName yields the bare class name, so a message
 * reads "EdifecsFtpVerifyGui: SEARCH COMPLETED".
 */
private String pgm = this.getClass().getSimpleName()+": ";

/**
*
* <p>Title: </p> InfoHolder keeps a source file name together with
* its primary key.
*/

public class InfoHolder{

 BigDecimal ftpFileId;
 String sourceFile;

}

/**
*
* <p>Title: </p> Creates frame for GUI
*/

public EdifecsFtpVerifyGui() {
  // Logging is set up before the widgets, so the appender and level are attached before any
  // handler writes to FVlog. An exception from either step is only printed, and the frame is still
  // returned to the caller.
  try {
    initLog();
    jbInit();
  }
  catch(Exception e) {
    e.printStackTrace();
  }
}

/**
*
* <p>Title: </p> Main method
*/

public static void main(String[] args) {
  try {
    // The frame is built and shown from main, and any failure while doing so is logged through
    // FVlog at error level.
    EdifecsFtpVerifyGui ftpVerifyGui= new EdifecsFtpVerifyGui();
    ftpVerifyGui.setVisible(true);
  } catch (Exception e) {
    FVlog.error("EXCEPTION IN FTPVERIFYGUI.JAVA / MAIN", e);
  }
  
}


static FileOutputStream fos;
static PrintStream ps;

/**
 * One static logger shared by the whole class; initLog attaches its appender and level to it.
 */
static Logger FVlog =Logger.getLogger(EdifecsFtpVerifyGui.class);

/**
* <p>Title: initLog
* <p>Description: Initialize logging
*/
public void initLog() {
	try {
		Calendar runDate = Calendar.getInstance();
		//d(date) HH:mm:ss:SSS 24hr clock
		//p(level) m(message)   
		String pattern =  "%d{HH:mm:ss:SSS} %p %m%n";
		// The layout writes the time of day with milliseconds, the level and the message, then a
		// line break. The day itself comes from the rolled file name.
		PatternLayout layout = new PatternLayout(pattern);
		DailyRollingFileAppender appender = null;
		try{    //   log folder and file name
			// The date pattern makes the appender roll once per day, renaming the finished log by
			// appending a dot and that day's year-month-day.
			appender = new DailyRollingFileAppender(layout,"C:\\logs\\FtpVerify.log","'.'yyyy-MM-dd");	
							}
		catch (Exception e) {
			   }
		FVlog.addAppender(appender);
		// DEBUG is below every level used in this class, so each info and error call here is
		// written.
		FVlog.setLevel(Level.DEBUG);	
		// Formats the start instant as year-month-day hour:minute:second:millisecond, reusing
		// argument 1 for every field, so the banner marks when this run began.
		String runTime =String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS:%1$tL",runDate);
		FVlog.info("--------------------------------------------------------------------------------");
		FVlog.info(pgm+"   "+runTime);  // begin to log
		FVlog.info("--------------------------------------------------------------------------------");

	} catch (Exception e) {
		// This failure is reported through FVlog itself, so it reaches only the appenders already
		// attached.
		FVlog.info(pgm+"Exception in InitLog: "+e.getMessage());
	}

}

private void jbInit() throws Exception {
  this.setJMenuBar(FtpVerifyAppMenu);
  // With no layout manager, a component appears only where its setBounds rectangle puts it, so
  // moving a control means editing its Rectangle(x, y, width, height).
  this.getContentPane().setLayout(null);
  this.setSize(new Dimension(684, 562));
  this.setTitle("EdifecsFtpVerify");
  //Menu
  menuFile.setText("File");
  // These starting texts stay until the Connect and Search handlers replace them.
  searchStatusLabel.setText("NO SEARCH PERFORMED");
  searchStatusLabel.setBounds(new Rectangle(465, 145, 190, 20));
  connectStatusLabel.setText("NO CURRENT CONNECTION");
  connectStatusLabel.setBounds(new Rectangle(190, 55, 330, 20));
  connectStatusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  // The red color is set only here; the Connect handler changes this label's text but never its
  // color.
  connectStatusLabel.setForeground(new Color(245, 10, 47));
  sentFileChkBox.setText("Sent Files");
  sentFileChkBox.setBounds(new Rectangle(25, 145, 95, 25));
  holdFilesChkBox.setText("Hold Files");
  holdFilesChkBox.setBounds(new Rectangle(25, 170, 95, 25));
  failedFilesChkBox.setText("Failed Files");
  failedFilesChkBox.setBounds(new Rectangle(145, 170, 95, 25));
  retryFileChkBox.setText("Retry Files");
  retryFileChkBox.setBounds(new Rectangle(300, 145, 95, 25));
  sendingChkBox.setText("Sending Files");
  sendingChkBox.setBounds(new Rectangle(145, 145, 140, 25));
  newFilesChkBox.setText("New Files");
  newFilesChkBox.setBounds(new Rectangle(300, 170, 95, 25));
  skippedChkBox.setText("Skipped Files");
  skippedChkBox.setBounds(new Rectangle(405, 170, 120, 20));
  displayFilesCB.setText("Search Files");
  displayFilesCB.setBounds(new Rectangle(530, 170, 135, 25));
  // Anonymous listeners forward to package-private handler methods, so each handler can also be
  // called on its own.
  displayFilesCB.addActionListener(new java.awt.event.ActionListener() {

    public void actionPerformed(ActionEvent e) {
      displayFilesCB_actionPerformed(e);
    }
  });
  jLabel2.setText("Select Files To Be Displayed");
  jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
  jLabel2.setMinimumSize(new Dimension(250, 20));
  jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel2.setBounds(new Rectangle(20, 125, 200, 20));
  devRB.setText("Development");
  devRB.setBounds(new Rectangle(30, 20, 145, 20));
  qaRB.setText("QA");
  qaRB.setBounds(new Rectangle(30, 45, 85, 20));
  prodRB.setText("Prod");
  prodRB.setBounds(new Rectangle(30, 70, 90, 20));
//certification radio button that overlays the prod one, hidden
  certRB.setText("Certification");
  certRB.setBounds(new Rectangle(30, 70, 90, 20));
  certRB.setVisible(false);
//StageRB overlays the prodRB, hidden
  stageRB.setText("Stage");
  stageRB.setBounds(new Rectangle(30, 70, 90, 20));
  // Hidden, yet it is still in envGroup and is tested by the Connect handler.
  stageRB.setVisible(false);
  connectCB.setText("Connect");
  connectCB.setBounds(new Rectangle(30, 95, 105, 20));
  connectCB.addActionListener(new java.awt.event.ActionListener() {

    public void actionPerformed(ActionEvent e) {
      connectCB_actionPerformed(e);
    }
  });
  scrollPane.setBounds(new Rectangle(20, 240, 605, 105));
  jLabel1.setText("Please Select Evironment To Search");
  jLabel1.setBounds(new Rectangle(30, 5, 260, 15));
  jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
  jLabel3.setText("Please Select New File Status");
  jLabel3.setBounds(new Rectangle(25, 355, 225, 30));
  jLabel3.setFont(new java.awt.Font("Dialog", 1, 14));
  markFileHoldRB.setText("Mark Selected File(s) As Hold");
  markFileHoldRB.setBounds(new Rectangle(25, 385, 200, 30));
  markFileRetryRB.setText("Mark Selected File(s) As Retry");
  markFileRetryRB.setBounds(new Rectangle(25, 415, 200, 25));
  markFileSkippedRB.setText("Mark Selected File(s) As Skipped");
  markFileSkippedRB.setBounds(new Rectangle(240, 395, 235, 20));
  markFileCB.setText("Update File Status");
  markFileCB.setBounds(new Rectangle(485, 405, 155, 25));
  markFileCB.addActionListener(new java.awt.event.ActionListener() {

    public void actionPerformed(ActionEvent e) {
      markFileCB_actionPerformed(e);
    }
  });
  markStatusLabel.setBounds(new Rectangle(25, 440, 595, 25));
  jLabel4.setText("Please Select File(s) To Change Status");
  jLabel4.setBounds(new Rectangle(20, 220, 290, 20));
  jSeparator1.setBounds(new Rectangle(20, 205, 605, 10));
  jSeparator2.setBounds(new Rectangle(20, 120, 600, 5));
  jSeparator3.setBounds(new Rectangle(25, 470, 595, 5));
  //Exit CB
  exitCB.setText("EXIT");
  exitCB.setBounds(new Rectangle(570, 480, 80, 25));
  exitCB.addActionListener(new java.awt.event.ActionListener() {

    public void actionPerformed(ActionEvent e) {
      exitCB_actionPerformed(e);
    }
  });

  menuFileExit.setText("Exit");
  menuFileExit.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent ae) {
      fileExit_ActionPerformed(ae);
    }
  });
  menuFile.add(menuFileExit);
  FtpVerifyAppMenu.add(menuFile);
  // The list sits in the scroll pane's viewport, so long results scroll inside the fixed 605 by
  // 105 area.
  scrollPane.getViewport().add(allFileList, null);
  this.getContentPane().add(prodRB1, null);
  this.getContentPane().add(markFileSkippedRB);
  this.getContentPane().add(skippedChkBox, null);
  this.getContentPane().add(exitCB, null);
  this.getContentPane().add(jSeparator3, null);
  this.getContentPane().add(jSeparator2, null);
  this.getContentPane().add(jSeparator1, null);
  this.getContentPane().add(jLabel4, null);
  this.getContentPane().add(markStatusLabel, null);
  this.getContentPane().add(markFileCB, null);
  this.getContentPane().add(markFileRetryRB, null);
  this.getContentPane().add(markFileHoldRB, null);
  this.getContentPane().add(jLabel3, null);
  this.getContentPane().add(jLabel1, null);
  this.getContentPane().add(scrollPane, null);
  this.getContentPane().add(connectCB, null);
  this.getContentPane().add(stageRB, null);
  this.getContentPane().add(qaRB, null);
  this.getContentPane().add(devRB, null);
  this.getContentPane().add(prodRB1, null);
  this.getContentPane().add(prodRB, null);
  this.getContentPane().add(connectStatusLabel, null);
  this.getContentPane().add(searchStatusLabel, null);
  this.getContentPane().add(jLabel2, null);
  this.getContentPane().add(failedFilesChkBox, null);
  this.getContentPane().add(newFilesChkBox, null);
  this.getContentPane().add(retryFileChkBox, null);
  this.getContentPane().add(holdFilesChkBox, null);
  this.getContentPane().add(sentFileChkBox, null);
  this.getContentPane().add(sendingChkBox, null);
  this.getContentPane().add(displayFilesCB, null);
  //Enviroment radio button group
  envGroup.add(devRB);
  envGroup.add(qaRB);
  envGroup.add(stageRB);
  envGroup.add(prodRB1);
  envGroup.add(prodRB);
  //Mark file radio group
  markGroup.add(markFileHoldRB);
  markGroup.add(markFileRetryRB);
  markGroup.add(markFileSkippedRB);
  }

	/**
	* File | Exit action performed.
	*/


void fileExit_ActionPerformed(ActionEvent e) {
     try {
     FVlog.info(pgm+"FtpVerify Has Been Closed");
	} catch (Exception ex) {
		ex.printStackTrace();
	}
    // Both exit paths log first and then end the JVM with status 0. The log call is wrapped so
    // that a logging failure cannot block the exit.
    System.exit(0);
  }

/**
*
* @param e <p>Title: connectCB_actionPerformed<p> Creates a new class of EdifecsFtpVerifyApp
* for the environment selected with the radio buttons in the view.
*/

void connectCB_actionPerformed(ActionEvent e) {
  // Buttons are tested in the order dev, qa, stage, prodRB1, prodRB, and the chosen one passes its
  // key to a new app: prodRB1 maps to "cert" and prodRB to "prod". certRB is never tested.
  try{
    if(devRB.isSelected()){
      // The field is cleared before construction, so if the constructor throws, no app from an
      // earlier environment stays in use.
      ftpVerifyApp = null;
      ftpVerifyApp = new EdifecsFtpVerifyApp("dev");
      connectStatusLabel.setText("CONNECTED TO DEV");
      FVlog.info(pgm+"CONNECTED TO DEV");
      searchStatusLabel.setText("READY TO PERFORM SEARCH");
      FVlog.info(pgm+"READY TO PERFORM SEARCH");
      searchStatusLabel.setForeground(Color.green.darker());
    }else if(qaRB.isSelected()){
      ftpVerifyApp = null;
      ftpVerifyApp = new EdifecsFtpVerifyApp("qa");
      connectStatusLabel.setText("CONNECTED TO QA");
      FVlog.info(pgm+"CONNECTED TO QA");
      searchStatusLabel.setText("READY TO PERFORM SEARCH");
      FVlog.info(pgm+"READY TO PERFORM SEARCH");
      searchStatusLabel.setForeground(Color.green.darker());
    }else if(stageRB.isSelected()){
        ftpVerifyApp = null;
        ftpVerifyApp = new EdifecsFtpVerifyApp("stage");
        connectStatusLabel.setText("CONNECTED TO STAGE");
        FVlog.info(pgm+"CONNECTED TO STAGE");
        searchStatusLabel.setText("READY TO PERFORM SEARCH");
        FVlog.info(pgm+"READY TO PERFORM SEARCH");
        searchStatusLabel.setForeground(Color.green.darker());
    }else if (prodRB1.isSelected()){
      ftpVerifyApp = null;
      ftpVerifyApp = new EdifecsFtpVerifyApp("cert");
      connectStatusLabel.setText("CONNECTED TO CERTIFICATION");
      FVlog.info(pgm+"CONNECTED TO CERTIFICATION");
      searchStatusLabel.setText("READY TO PERFORM SEARCH");
      FVlog.info(pgm+"READY TO PERFORM SEARCH");
      searchStatusLabel.setForeground(Color.green.darker());
    }else if(prodRB.isSelected()){
      ftpVerifyApp = null;
      ftpVerifyApp = new EdifecsFtpVerifyApp("prod");
      connectStatusLabel.setText("CONNECTED TO PRODUCTION");
      FVlog.info(pgm+"CONNECTED TO PRODUCTION");
      searchStatusLabel.setText("READY TO PERFORM SEARCH");
      FVlog.info(pgm+"READY TO PERFORM SEARCH");
      searchStatusLabel.setForeground(Color.green.darker());
    }else{
      connectStatusLabel.setText("NO ENVIRONMENT SELECTED");
    }
    
  }catch(Exception connect){
    // Any exception raised in the chosen branch lands here and gets this fixed text plus a printed
    // stack trace.
    connectStatusLabel.setText("CONNECTION FAILED CHECK PASSWORD");
    connect.printStackTrace();
  }
  
}

/**
*
* @param e <p>Title: displayFilesCB_actionPerformed<p> Calls DisplayFiles in the EdifecsFtpVerifyApp
* class if the selected values of the checkboxes are met. 
*/
void displayFilesCB_actionPerformed(ActionEvent e) {
  // The label stays yellow while the query runs and turns blue on success or red on failure below.
  searchStatusLabel.setText("SEARCH IN PROGRESS");
  searchStatusLabel.setForeground(Color.yellow);
  FVlog.info("SEARCH IN PROGRESS");
  // create a vector with the selected checkboxes used in the query
  Vector queryVec = new Vector();
  if(sentFileChkBox.isSelected()){
    queryVec.addElement("Success");
    FVlog.info("CHECKING FOR Success");
  }
  if(retryFileChkBox.isSelected()){
    queryVec.addElement("Retry");
    FVlog.info("CHECKING FOR Retry");
  }
  if(failedFilesChkBox.isSelected()){
    queryVec.addElement("Failed");
    FVlog.info("CHECKING FOR Failed");
  }
  if(newFilesChkBox.isSelected()){
    queryVec.addElement("New");
    FVlog.info("CHECKING FOR New");
  }
  if(holdFilesChkBox.isSelected()){
    queryVec.addElement("Hold");
    FVlog.info("CHECKING FOR Hold");
  }
  if(sendingChkBox.isSelected()){
    queryVec.addElement("Sending");
    FVlog.info("CHECKING FOR Sending");
  }
  if(skippedChkBox.isSelected()){
    queryVec.addElement("Skipped");
    FVlog.info("CHECKING FOR Skipped");
  }

  // With no box ticked the query is never run, and the list keeps the results of the previous
  // search.
  if(queryVec.size() == 0){
    searchStatusLabel.setText("NO SEARCH CRITERIA SUPPLIED");
    FVlog.info("NO SEARCH CRITERIA SUPPLIED");
  }
  if(queryVec.size() > 0){
      try{
          // If this throws, including when no connection exists, the stack trace is printed. The
          // label then shows "SEARCH FAILED" and the list is unchanged.
          ResultSet rs = ftpVerifyApp.displayFiles(queryVec);
          // new vector to display data in list by getting the source file
          Vector listData = new Vector();
          FVlog.info(pgm+"FILE FOUND MATCHING CRITERIA:");
          // loop through the resultset and set list data
          while(rs.next()){
            // Only SOURCE_FILE is read, so the list entries are plain file names, and the update
            // handler later identifies files by name alone.
            String sourceFile = rs.getString("SOURCE_FILE");
            listData.addElement(sourceFile);
            FVlog.info(pgm+"SOURCE FILE NAME ["+sourceFile+"]");
          }
          // setListData replaces the whole list, so rows from an earlier search disappear even
          // when this search finds nothing.
          allFileList.setListData(listData);
          //redisplay the scroll panel that has the updated list
          scrollPane.revalidate();
          scrollPane.repaint();
          searchStatusLabel.setText("SEARCH COMPLETED");
          FVlog.info(pgm+"SEARCH COMPLETED");
          searchStatusLabel.setForeground(Color.blue);
        
        }catch(Exception f){
          f.printStackTrace();
          searchStatusLabel.setText("SEARCH FAILED");
          searchStatusLabel.setForeground(Color.red);
        }
    }

}

/**
*
* @param e <p>Title: markFileCB_actionPerformed<p> 
*/
void markFileCB_actionPerformed(ActionEvent e) {
  // Gives the selected entries in list order, or an empty array when nothing is selected.
  Object[] filesToMark = allFileList.getSelectedValues();

  if(filesToMark.length > 0){
    for(int i=0; i<filesToMark.length; i++){
      // The mark choice is checked inside the loop, once per file. With three files selected and
      // Retry chosen, markAsRetry runs three times and the label ends on the Retry message.
      if(markFileHoldRB.isSelected()){
        FVlog.info(pgm+"FILE TO MARK AS HOLD = "+filesToMark[i]);
        // Entries are the strings loaded from SOURCE_FILE, so toString returns the file name
        // unchanged.
        String srcFileName = filesToMark[i].toString();
        ftpVerifyApp.markAsHold(srcFileName);
        markStatusLabel.setText("FILE STATUS HAS BEEN CHANGED TO HOLD");
        FVlog.info(pgm+"FILE STATUS HAS BEEN CHANGED TO HOLD");

      }else if(markFileRetryRB.isSelected()){
        FVlog.info(pgm+"FILE TO MARK AS Retry = "+filesToMark[i]);
        String srcFileName = filesToMark[i].toString();
        ftpVerifyApp.markAsRetry(srcFileName);
        markStatusLabel.setText("FILE STATUS HAS BEEN CHANGED TO Retry");
        FVlog.info(pgm+"FILE STATUS HAS BEEN CHANGED TO Retry");
      }else if(markFileSkippedRB.isSelected()){
        FVlog.info(pgm+"FILE TO MARK AS Skipped = "+filesToMark[i]);
        String srcFileName = filesToMark[i].toString();
        ftpVerifyApp.markAsSkipped(srcFileName);
        markStatusLabel.setText("FILE STATUS HAS BEEN CHANGED TO Skipped");
        FVlog.info(pgm+"FILE STATUS HAS BEEN CHANGED TO Skipped");
        
      }else{
        // When no mark option is chosen, the loop only sets this prompt, once per selected file,
        // and no status is changed.
        markStatusLabel.setText("Please Specify Whether To Mark File(s) As Hold Or As Retry");
        FVlog.info(pgm+"Please Specify Whether To Mark File(s) As Hold Or As Retry");
      }
      
    }
  }else{
    // Reached when the list has no selection, including before any search has filled it.
    markStatusLabel.setText("PLEASE SELECT FILE TO UPDATE STATUS");
    FVlog.info(pgm+"PLEASE SELECT FILE TO UPDATE STATUS");
  }
  
}

/**
*
* @param e <p>Title: exitCB_actionPerformed<p> 
*/
void exitCB_actionPerformed(ActionEvent e) {
   try {
   FVlog.info(pgm+"EdifecsFtpVerifyGui Has Been Closed");
	} catch (Exception ex) {
		ex.printStackTrace();
	}
  System.exit(0);
}




}
