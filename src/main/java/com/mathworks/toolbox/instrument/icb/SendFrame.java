package com.mathworks.toolbox.instrument.icb;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Parameter dialog for the Send Instrument block. It shows a sample time field above three tabs:
 * hardware, initialization and send settings.
 */
public class SendFrame extends com.mathworks.toolbox.instrument.icb.IJFrame
{
   //---------------------------------------
   // Attributes.
   //---------------------------------------
   private JLabel     sampleTimeLabel;
   private JTextField sampleTime;
   private HardwarePanel        hwPanel;
   private InitializationPanel  iPanel;
   private SendPanel            sPanel;

   //---------------------------------------
   // Default Constructor.
   //---------------------------------------
   public SendFrame()
   {
      super();

      //Setup the window title.
      setTitle("Block Parameters: Send Instrument");
   }

   public String makeBlockDescription()
   {
      //Describe the block.
      return "Send simulation data to an instrument.";
   }

   public javax.swing.JPanel makeParameterPanel()
   {
      //Initialize local variables.
      JPanel         parameterPanel = new JPanel();
      JPanel         jPanel1        = new JPanel();
      JTabbedPane    tabbedPane     = new JTabbedPane();
      GridBagConstraints gridBagConstraints1;

      //Overall panel is a grid bag layout.
      parameterPanel.setLayout(new GridBagLayout());

      //First group of components is for the sample time.
      jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
      sampleTimeLabel = new JLabel("Block sample time (-1 for inherited):");
      jPanel1.add(sampleTimeLabel);
      sampleTime = new JTextField();
      sampleTime.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);
      sampleTime.getDocument().addDocumentListener(new IJFrame.TextChangedListener());
      jPanel1.add(sampleTime);

      //Add the sample time panel.
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx      = 0;
      gridBagConstraints1.gridy      = 0;
      gridBagConstraints1.fill       = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx    = 1.0;
      parameterPanel.add(jPanel1,gridBagConstraints1);

      // Hardware configuration tab pane.
      hwPanel = new HardwarePanel();
      hwPanel.addActionListener(actionListener);
      hwPanel.addItemListener(itemListener);
      hwPanel.addTextListener(textListener);
      tabbedPane.addTab("Hardware Configuration",hwPanel);

      // Initialization box.
      iPanel = new InitializationPanel();
      iPanel.addItemListener(itemListener);
      iPanel.addTextListener(textListener);
      tabbedPane.addTab("Instrument Initialization",iPanel);

      // Output format pane.
      sPanel = new SendPanel();
      sPanel.addActionListener(actionListener);
      sPanel.addItemListener(itemListener);
      sPanel.addTextListener(textListener);
      tabbedPane.addTab("Send",sPanel);

      //Add the tabbed panels.
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx      = 0;
      gridBagConstraints1.gridy      = 1;
      gridBagConstraints1.fill       = GridBagConstraints.BOTH;
      gridBagConstraints1.weightx    = 1.0;
      gridBagConstraints1.weighty    = 1.0;
      parameterPanel.add(tabbedPane,gridBagConstraints1);

      //Return the parameter panel.
      return parameterPanel;
   }

   public Object[] getParameterValues()
   {
      //Initialize local variables.
      Object[]   retVal        = new Object[2];
      // Both arrays must hold slot 0 for sampleTime plus every entry the three panels write, or a
      // panel write goes past the end. Slots that no panel fills stay null.
      String[]  psNames  = new String[34];
      String[]  psValues = new String[34];
      int        index         = 0;

      //Save names and values.
      retVal[0] = psNames;
      retVal[1] = psValues;

      //Parameter: sampleTime
      psNames[index]  = new String("sampleTime");
      psValues[index] = sampleTime.getText();
      index++;

      //Set the hardware parameters.
      index = hwPanel.getParameterValues(psNames,psValues,index);

      //Set the initialization parameters.
      index = iPanel.getParameterValues(psNames,psValues,index);

      //Set the sending parameters.
      sPanel.getParameterValues(psNames,psValues,index);

      return (retVal);
   }

   /**
    * Names are looked up by exact, case-sensitive key. psValues must be at least as long as
    * psNames.
    */
   public void setParameterValues(String[] psNames, String[] psValues)
   {
      //Iniiialize local variables.
      Map names = new HashMap();

      //Map the names to their values.
      for (int i = 0; i < psNames.length; i++)
      {
         // If a name appears twice, the later value wins.
         names.put(psNames[i], psValues[i]);
      } // for()

      //Set the sampleTime.
      sampleTime.setText((String) names.get("sampleTime"));

      //Set the hardware parameters.
      hwPanel.setParameterValues(names);

      //Set the initialization parameters.
      iPanel.setParameterValues(names);

      //Set the sending parameters.
      sPanel.setParameterValues(names);
   }

   /**
    * Only sampleTime is handled here, matched ignoring case. Any other name is ignored.
    */
   public void setParameterValue(String name, String value)
   {
      //Case on parameter names.
      if (name.compareToIgnoreCase("sampleTime") == 0)
      {
         //Set the sample time.
         sampleTime.setText(value);
      }
      //Do not think an else is needed here.
   }

   public void disableComponents()
   {
      //Disable the component panel.
      sampleTimeLabel.setEnabled(false);

      sampleTime.setEnabled(false);
      // The disabled field takes the frame background so it looks inactive. enableComponents
      // restores white.
      sampleTime.setBackground(this.getBackground());

      //Disable the gui panels.
      hwPanel.disableComponents();

      // Disable the initialization panel.
      iPanel.disableComponents();

      //Disable the send panel.
      sPanel.disableComponents();
   }

   public void enableComponents()
   {
      //Enable the component panel.
      sampleTimeLabel.setEnabled(true);

      sampleTime.setEnabled(true);
      sampleTime.setBackground(Color.white);

      //Enable the gui panels.
      hwPanel.enableComponents();
      iPanel.enableComponents();
      sPanel.enableComponents();
   }

   /**
    * Standalone harness that opens the dialog with fixed sample values.
    */
   public static void main(String[] args)
   {
      //UI may depend on current system look and feel.
      try
      {
         // If the system look and feel cannot be loaded, the default one stays in effect.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } // try
      catch (Exception e)
      {
         // If we can't get the system Look and Feel, then do nothing and use the default.
      } // catch

      //Instantiate object.
      SendFrame testSendFrame = new SendFrame();
      // Disposing on close is what lets windowClosed fire, and windowClosed is where the harness
      // exits.
      testSendFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      //Brute force initialization.
      Object[] parameterValues = testSendFrame.sampleValues();
      testSendFrame.setParameterValues((String[]) parameterValues[0],
                                       (String[]) parameterValues[1]);
      // Apply starts disabled. The listener added next disables it again after every press.
      testSendFrame.applyButton().setEnabled(false);

      testSendFrame.displayParameterValues();
      // In the harness, Cancel disables every control and Help re-enables them, so both states can
      // be checked.
      testSendFrame.cancelIsDisable();
      testSendFrame.helpIsDisable();
      testSendFrame.setupWindowClosingExit();

      //Show the dialog.
      testSendFrame.show();
   }

   /**
    * Each Apply press prints every entry of the value array. Unfilled slots print as "null".
    */
   public void displayParameterValues()
   {
      //Add a listener to the apply button.
      applyButton().addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            //Shutdown the apply button
            JButton apply = (JButton) e.getSource();
            apply.setEnabled(false);

            //Display each of the parameters
            String[] parameterValues = (String[]) getParameterValues()[1];
            for (int i = 0; i < parameterValues.length; i++)
            {
               System.out.println(parameterValues[i]);
            } // for ()
         } // method actionPerformed()
      }); // listener
   } // displayParameterValues()

   public void cancelIsDisable()
   {
      cancelButton().addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            disableComponents();
         } // method: actionPerformed()
      }); // listener
   } // method: cancelIsDisable()

   public void helpIsDisable()
   {
      helpButton().addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            enableComponents();
         } // method: actionPerformed()
      }); // listener
   } // method: helpIsDisable

   /**
    * Only windowClosed acts. It fires after the frame is disposed, which DISPOSE_ON_CLOSE in main
    * arranges.
    */
   public void setupWindowClosingExit()
   {
      //Exit the application once the window has been closed.
      addWindowListener(new WindowListener()
      {
         public void windowClosed(WindowEvent e)
         {
            System.exit(0);
         } // windowClosed()

         public void windowOpened(WindowEvent e) {} // windowOpened()
         public void windowDeiconified(WindowEvent e) {} //windowDeiconified()
         public void windowIconified(WindowEvent e) {} //windowIconified()
         public void windowDeactivated(WindowEvent e) {} // windowDeactivated()
         public void windowClosing(WindowEvent e) {} //windowClosing()
         public void windowActivated(WindowEvent e) {} //windowActivated()
      }); // listener
   } // method: setupWindowClosingExit()

   /**
    * Returns 28 fixed name/value pairs for the harness. Values taken from the panel constant
    * arrays match combo box items exactly, so setSelectedItem can find them.
    */
   public Object[] sampleValues()
   {
      //Initialize local variables.
      Object[] retVal = new Object[2];
      String[]  psNames   = new String[28];
      String[]  psValues  = new String[28];

      // -1 means the sample time is inherited, as the field label states.
      psNames[0]=new String("sampleTime");        psValues[0]="-1";
      psNames[1]=new String("isWorkspaceObject"); psValues[1]="off";

      psNames[2]=new String("protocol");          psValues[2]=HardwarePanel.PROTOCOLS[0];
      psNames[3]=new String("timeout");           psValues[3]="10";
      psNames[4]=new String("inputBufferSize");   psValues[4]="512";

      psNames[5] =new String("serialPort");       psValues[5] =HardwarePanel.SERIAL_PORTS[0];
      psNames[6] =new String("baudRate");         psValues[6] ="9600";

      psNames[7] =new String("gpibVendor");       psValues[7] =HardwarePanel.GPIB_VENDORS[0];
      psNames[8] =new String("boardIndex");       psValues[8] ="0";
      psNames[9] =new String("primaryAddress");   psValues[9] ="1";
      psNames[10]=new String("secondaryAddress"); psValues[10]="0";

      psNames[11]=new String("visaVendor");       psValues[11]=HardwarePanel.VISA_VENDORS[0];
      psNames[12]=new String("visaSerialPort");   psValues[12]="1";

      psNames[13]=new String("chassisIndex");     psValues[13]="0";
      psNames[14]=new String("logicalAddress");   psValues[14]="0";

      psNames[15]=new String("tcpRemoteHost");    psValues[15]="127.0.0.1";
      psNames[16]=new String("tcpRemotePort");    psValues[16]="80";

      psNames[17]=new String("udpRemoteHost");    psValues[17]="127.0.0.1";
      psNames[18]=new String("udpRemotePort");    psValues[18]="9090";

      psNames[19]=new String("wsVariableName");   psValues[19]="obj";
      psNames[20]=new String("initAction");       psValues[20]="Send ASCII Commands";
      psNames[21]=new String("initCommand");      psValues[21]="'CHAN1:SCALE 1'";
      psNames[22]=new String("initFunction");     psValues[22]="myCallback";
      psNames[23]=new String("command");          psValues[23]="curve";
      // FORMATS[2] is "Binblock" and PRECISIONS[1] is "16-bit integer", a multibyte precision, so
      // the sample opens with precision and byte order both enabled.
      psNames[24]=new String("sendFormat");       psValues[24]=SendPanel.FORMATS[2];
      psNames[25]=new String("asciiFormatting");  psValues[25]="%f";
      psNames[26]=new String("precision");        psValues[26]=SendPanel.PRECISIONS[1];
      // BYTE_ORDERS[1] selects "Big Endian".
      psNames[27]=new String("byteOrder");        psValues[27]=SendPanel.BYTE_ORDERS[1];

      //Return values.
      retVal[0] = psNames;
      retVal[1] = psValues;

      return (retVal);
   }
}
