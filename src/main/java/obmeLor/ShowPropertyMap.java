/*
 * Shows the entries of a PropertyMap.LexicalIterator in a full-screen window, one row per entry:
 * the key as a label indented 40 pixels per depth level and, for entries that are not collections,
 * the trimmed value in a bordered wrapping text area beside it. While the constructor runs,
 * buildData renders the first page of up to 500 entries. Each Page Down press clears the panel and
 * renders up to 500 more from the same iterator. Rendering stops when the iterator's depth falls
 * below the depth it had when buildData started. The fields curIteration, pageSize and firstDepth
 * carry the paging state between buildData and the button handler.
 */
package obmeLor;

import javax.swing.JPanel;

public class ShowPropertyMap extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by buildData and the Page Down handler, and each call advances it, so entries already
	 * shown are not shown again.
	 */
	PropertyMap.LexicalIterator lexicalIterator = null;

	String title = null;
	
	/**
	 * curIteration counts entries shown across all pages, and pageSize is the cumulative limit,
	 * raised by 500 after each page. firstDepth is the depth when the first page began, and
	 * prevDepth is the depth read just before each entry is fetched.
	 */
	private int firstDepth,prevDepth = 0,curIteration = 0,pageSize = 500;
	
	private javax.swing.JButton pageDown;
    private javax.swing.JPanel jMainPanel;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPanel jPanel1;
    /** Creates new form ShowPropertyMap */
    public ShowPropertyMap() {
        initComponents ();
        myInitComponents ();
    }
    
    /**
     * Title and iterator must be stored before the init calls, because buildData reads both while
     * the constructor runs.
     */
    public ShowPropertyMap(String title, PropertyMap.LexicalIterator lexicalIterator){
    	
    	this.title = title;
    	
    	this.lexicalIterator = lexicalIterator;
    	
    	 initComponents ();
         myInitComponents ();
    	
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane2 = new javax.swing.JScrollPane();
        jMainPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        pageDown = new javax.swing.JButton();

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jScrollPane2.setMaximumSize(new java.awt.Dimension(178, 200));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(0, 0));
        jScrollPane2.setAutoscrolls(true);
        jMainPanel.setLayout(new java.awt.GridBagLayout());

        jScrollPane2.setViewportView(jMainPanel);

        getContentPane().add(jScrollPane2, "Center");

        pageDown.setText("Page Down");
        pageDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pageDownActionPerformed(evt);
            }
        });

        jPanel1.add(pageDown);

        getContentPane().add(jPanel1, "South");

        // The 400 by 300 centred size set here is replaced by myInitComponents, which sizes the
        // frame to the whole screen.
        pack();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new java.awt.Dimension(400, 300));
        setLocation((screenSize.width-400)/2,(screenSize.height-300)/2);
    }

    private void pageDownActionPerformed(java.awt.event.ActionEvent evt) {
    	System.out.println("curIteration ="+curIteration+" | pageSize ="+pageSize);
    	
    	// Runs only if the last page was full. After the first page curIteration is 500 and
    	// pageSize is 1000, so 500 == 1000 - 500 and a new page is drawn; if the first page
    	// stopped at 320 entries, only the message prints.
    	if (curIteration == (pageSize - 500)) {    		
    		
    		// Each page replaces the previous one, and lineCount restarts at 0 so entry rows begin
    		// under the title.
    		jMainPanel.removeAll();
    		
    		jMainPanel.setLayout(new java.awt.GridBagLayout());
    		
    		java.awt.GridBagConstraints gbcTitle = new java.awt.GridBagConstraints();
    		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
    		java.awt.GridBagConstraints gbc2 = new java.awt.GridBagConstraints();
    		
    		int lineCount = 0;
    		
    		JPanel lblPanel = new JPanel();
    		lblPanel.setLayout(new java.awt.BorderLayout());

    		javax.swing.JLabel lblTitle = new javax.swing.JLabel(title);
    		lblTitle.setAlignmentX((float)0.5);
    		
    		lblPanel.add(lblTitle);

    		gbcTitle.gridx = 0;
    		gbcTitle.gridy = 0;
    		gbcTitle.gridwidth = 2;
    		
    		jMainPanel.add(lblPanel,gbcTitle);
    		
   			// Ends at the page limit or when the depth drops below firstDepth; the
   			// non-short-circuit & calls depth() on every test.
   			while ((( lexicalIterator.depth() >= firstDepth ) & (curIteration < pageSize))) {
    			
    			prevDepth = lexicalIterator.depth();
    			
    			java.util.Map.Entry nameValue = lexicalIterator.nextEntry();
    		
    			lineCount++;
    			            
    			// Collection entries get only a key label; other entries also get their value in
    			// column 1.
    			if(lexicalIterator.isElementACollection()){
    			
    				javax.swing.JLabel label = new javax.swing.JLabel(nameValue.getKey().toString());
    				
    				gbc.gridx = 0;
    				gbc.gridy = lineCount;
    				gbc.anchor = java.awt.GridBagConstraints.WEST;
    				gbc.insets =  new java.awt.Insets(0,prevDepth * 40,0,0);
    				
    				jMainPanel.add(label,gbc);
    			}else{
    				
    				javax.swing.JLabel label = new javax.swing.JLabel(nameValue.getKey().toString());
    				
    				gbc.gridx = 0;
    				gbc.gridy = lineCount;
    				gbc.anchor = java.awt.GridBagConstraints.WEST;
    				gbc.insets =  new java.awt.Insets(0,prevDepth * 40,0,0);
    				
    				jMainPanel.add(label,gbc);
    				
    				javax.swing.JTextArea txtData = new javax.swing.JTextArea() ;    				
    				// append turns a null value into the text null before trimming.
    				String valueText = new StringBuilder().append(nameValue.getValue()).toString().trim();
    				txtData.setBorder(new javax.swing.border.LineBorder(java.awt.Color.black));
    				txtData.setText(valueText);
    				txtData.setColumns(30);
    				txtData.setLineWrap(true);
    				
    				gbc2.gridx = 1;
    				gbc2.gridy = lineCount;
    				gbc2.anchor = java.awt.GridBagConstraints.WEST;
    				
    				jMainPanel.add(txtData,gbc2);
    			}
    			
    			curIteration++;

    		}    		

    		// Raises the limit for the next press; with the check above, another page follows only
    		// if this one reached its limit.
    		pageSize = pageSize + 500; 		      

    		repaint();    		
    		
    		setVisible(true);
    		
    	} else {
    		
    		System.out.println("Finished Iteration!!!");
        	
    	}  	
    	
    	
    }
    
    /**
     * Releases the frame's resources when its window is closed.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
    		
    	dispose();
    	
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) throws Exception {
    
        // Shows the properties of a sample ISA segment, in the order its PropertyMap keeps them.
        Utility.StringSegmentQueue queue = new Utility.StringSegmentQueue("ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *260101*1200*^*00401*000000001*0*P*:~");
        PropertyMap propertyMap = new PropertyMap();
        propertyMap.putAllProperties(new obmeLor.isa_gs_4010.Isa(queue.nextSegment()));
        java.util.Map lexicon = new java.util.HashMap();
        lexicon.put(obmeLor.isa_gs_4010.Isa.class.getName(), propertyMap.keySet().toArray(new String[0]));
        new ShowPropertyMap("ISA", propertyMap.lexicalIterator(lexicon)).setVisible(true);
    
    }
    
    /**
     * The frame is resized to fill the screen from the top-left corner only after buildData has
     * filled the panel.
     */
    private void myInitComponents(){
    	
    	jMainPanel.setAlignmentX((float)0.0);
        
    	buildData();
        
    	pack();
        
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setSize(screenSize);
        setLocation(0,0);        
        
        setVisible(true);
        
    }
    
    /**
     * Renders the first page: resets the paging counters, records the starting depth that bounds
     * the whole traversal, puts the title in row 0 across both columns, then adds entries in rows
     * 1 upward.
     */
    private void buildData(){
    	
    	curIteration = 0;
    	   	  			
		pageSize = 500;
					
		java.awt.GridBagConstraints gbcTitle = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		java.awt.GridBagConstraints gbc2 = new java.awt.GridBagConstraints();
    					
		int lineCount = 0;
				
		firstDepth = lexicalIterator.depth();
		
		JPanel lblPanel = new JPanel();
		lblPanel.setLayout(new java.awt.BorderLayout());

    	javax.swing.JLabel lblTitle = new javax.swing.JLabel(title);
    	lblTitle.setAlignmentX((float)0.5);
		
		lblPanel.add(lblTitle);

		gbcTitle.gridx = 0;
		gbcTitle.gridy = 0;
		gbcTitle.gridwidth = 2;
				
		jMainPanel.add(lblPanel,gbcTitle);
		
   		while (( lexicalIterator.depth() >= firstDepth ) & (curIteration < pageSize)) {
   			
   			// Depth is read before nextEntry advances, so the indent reflects the position the
   			// entry was taken from.
   			prevDepth = lexicalIterator.depth();
   			
   			java.util.Map.Entry nameValue = lexicalIterator.nextEntry();
    		
			lineCount++;
			
			if(lexicalIterator.isElementACollection()){
			
				javax.swing.JLabel label = new javax.swing.JLabel(nameValue.getKey().toString());
				
				// One constraints object serves every row; GridBagLayout copies constraints when a
				// component is added, so later changes do not move earlier rows. Depth 2 gives a
				// left inset of 80.
				gbc.gridx = 0;
				gbc.gridy = lineCount;
				gbc.anchor = java.awt.GridBagConstraints.WEST;
				gbc.insets =  new java.awt.Insets(0,prevDepth * 40,0,0);
				
				jMainPanel.add(label,gbc);
			}else{
				
				javax.swing.JLabel label = new javax.swing.JLabel(nameValue.getKey().toString());
				
				gbc.gridx = 0;
				gbc.gridy = lineCount;
				gbc.anchor = java.awt.GridBagConstraints.WEST;
				gbc.insets =  new java.awt.Insets(0,prevDepth * 40,0,0);

				jMainPanel.add(label,gbc);
				
				javax.swing.JTextArea txtData = new javax.swing.JTextArea() ;    				
				String valueText = new StringBuilder().append(nameValue.getValue()).toString().trim();
				txtData.setBorder(new javax.swing.border.LineBorder(java.awt.Color.black));
				txtData.setText(valueText);
				txtData.setColumns(30);
				txtData.setLineWrap(true);
				
				gbc2.gridx = 1;
				gbc2.gridy = lineCount;
				gbc2.anchor = java.awt.GridBagConstraints.WEST;
				
				jMainPanel.add(txtData,gbc2);
			}
   			
   			curIteration++;
   		}
   		
   		// Leaves pageSize at 1000, so the first Page Down press draws only if curIteration reached
   		// 500.
   		pageSize = pageSize + 500; 
   		
    }
    
}
