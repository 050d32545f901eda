package com.mathworks.agent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class AgentProxyPanel extends AgentPanel {

    /**
     * Holds the singleton instance of AgentProxyPanel.
     */
    private static AgentProxyPanel theInstance;

    /**
     * The textfields used in this panel.
     */
    private static final JTextField serverTextField = new JTextField();
    private static final JTextField portTextField = new JTextField();
    private static final JTextField userTextField = new JTextField();
    private static final JTextField passwordTextField = new JPasswordField();

    /**
     * The ok button.
     */
    private final JButton okButton;

    /**
     * holds UID and PWORD
     */
    private static String user;
    private static String password;

    /**
     * Gets the singleton instance of AgentProxyPanel.
     *
     * @return The instance of AgentProxyPanel.
     */
    public static AgentProxyPanel getInstance() {
        if( theInstance == null ) {
            theInstance = new AgentProxyPanel();
        }

        return theInstance;
    }

    /**
     * Constructs a new instance of AgentProxyPanel.
     */
    private AgentProxyPanel() {
        super( "proxy", new BorderLayout() );

        /*
         * The object to use for callbacks on all interactive components on
         * this panel.
         */
        final ComponentListener componentListener = new ComponentListener();

        /*
         * Create the labels.
         */
        final AgentTextLabel serverLabel = new AgentTextLabel( myRes.getString( "proxy.label.server" ) );
        final AgentTextLabel portLabel = new AgentTextLabel( myRes.getString( "proxy.label.port" ) );
        final AgentTextLabel userLabel = new AgentTextLabel( myRes.getString( "proxy.label.user" ) );
        final AgentTextLabel passwordLabel = new AgentTextLabel( myRes.getString( "proxy.label.password" ) );
        final AgentTextLabel textLabel = new AgentTextLabel( myRes.getString( "proxy.text" ) );

        /*
         * Create the buttons.
         */
        okButton = new JButton( myRes.getString( "button.ok" ) );
        okButton.setName( myRes.getString( "button.ok" ) );
        okButton.setActionCommand( "ok" );
        okButton.addActionListener( componentListener );

        final JButton cancelButton = new JButton( myRes.getString( "button.cancel" ) );
        cancelButton.setName( myRes.getString( "button.cancel" ) );
        cancelButton.setActionCommand( "cancel" );
        cancelButton.addActionListener( componentListener );

        /*
         * Set test names on the textfields.
         */
        serverTextField.setName( myRes.getString( "name.proxyHost" ) );
        portTextField.setName( myRes.getString( "name.proxyPort" ) );
        userTextField.setName( myRes.getString( "name.proxyUser" ) );
        passwordTextField.setName( myRes.getString( "name.proxyPword" ) );

        /*
         * Create a panel using a GridBagLayout to house the contents.
         */
        final JPanel contentPanel = new JPanel( new GridBagLayout() );

        /*
         * Create the GridBagConstraints.
         */
        final GridBagConstraints constraints = new GridBagConstraints();

        /*
         * Add the image and an indication of what this panel is about.
         */
        constraints.insets = new Insets( 10, 10, 0, 0 );
        constraints.gridheight = 6;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add( createImage(), constraints );

        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 10, 10, 0, 10 );
        contentPanel.add( textLabel, constraints );

        /*
         * Add the server stuff.
         */
        constraints.gridwidth = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        contentPanel.add( serverLabel, constraints );
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        serverTextField.setMargin( TEXTFIELD_INSETS );
        contentPanel.add( serverTextField, constraints );

        /*
         * Add the port stuff.
         */
        constraints.weightx = 0.0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        contentPanel.add( portLabel, constraints );
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        portTextField.setMargin( TEXTFIELD_INSETS );
        contentPanel.add( portTextField, constraints );

        /*
         * Add the UserID stuff.
         */
        constraints.gridy = 3;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        contentPanel.add( userLabel, constraints );
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        userTextField.setMargin( TEXTFIELD_INSETS );
        contentPanel.add( userTextField, constraints );

        /*
         * Add the Password stuff.
         */
        constraints.gridy = 4;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        contentPanel.add( passwordLabel, constraints );
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        passwordTextField.setMargin( TEXTFIELD_INSETS );
        contentPanel.add( passwordTextField, constraints );

        /*
         * Lay out and add the buttons and the contents.
         */
        add( layoutButtons( null, okButton, cancelButton ), BorderLayout.SOUTH );
        add( contentPanel, BorderLayout.CENTER );

        /*
         * Set the focus ordering.
         */
        final AgentFocus focusTraversalPolicy = (AgentFocus)getFocusTraversalPolicy();
        focusTraversalPolicy.setComponentAfter( serverTextField, portTextField );
        focusTraversalPolicy.setComponentAfter( userTextField, passwordTextField );
        focusTraversalPolicy.setComponentAfter( okButton, cancelButton );

    }

    /**
     * This method is invoked when this panel is ready to receive user input.
     * It sets the default button and sets the initial focused component.
     */
    void activatePanel() {
        /*
         * Format the textfields.
         */
        serverTextField.setText( System.getProperty( "proxyHost" ) );
        portTextField.setText( System.getProperty( "proxyPort" ));
        userTextField.setText( user );
        passwordTextField.setText( password );


        /*
         * Set default button and title.
         */
        setDefaults( okButton, getInitialFocus(), myRes.getString( "proxy.title" ) );

        /*
         * Make this panel visible.
         */
        AgentCardPanel.getInstance().selectPanel( AgentProxyPanel.getInstance() );

        /*
         * If this is the command-line version, just do it.
         */
        if( AgentGUI.isCommandLine() ) {

            /*
             * Get user input.
             */
            System.out.print( myRes.getString( "cl.host" ) + " " );
            serverTextField.setText( getInput() );
            System.out.print( myRes.getString( "cl.port" ) + " " );
            portTextField.setText( getInput() );
            System.out.print( myRes.getString( "cl.user" ) + " " );
            userTextField.setText( getInput() );
            System.out.print( myRes.getString( "cl.pword" ) + " " );
            passwordTextField.setText( getInput() );

            /*
             * Activate the button; the next panel will be shown.
             */
            okButton.doClick();
        }
        else {
            doSilentInstall();
        }

    }

    /**
     * Returns the initial component that should take focus on this panel.
     *
     * @return The initial component that should take focus.
     */
    private JComponent getInitialFocus() {
        if( serverTextField.getText().equals( "" ) ) {
            return serverTextField;
        }
        else if( portTextField.getText().equals( "" ) ) {
            return portTextField;
        }
        else if( userTextField.getText().equals( "" ) ) {
            return userTextField;
        }
        else if( passwordTextField.getText().equals( "" ) ) {
            return passwordTextField;
        }

        return okButton;
    }

    /**
     * This ActionListener is used for all interactive components on this
     * panel.
     */
    private static final class ComponentListener implements ActionListener {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed( final ActionEvent e ) {

            /*
             * What is the action command?
             */
            final String command = e.getActionCommand();

            /*
             * Is this the ok button?
             */
            if( command.equalsIgnoreCase( "ok" ) ) {

                /*
                 * Save the original values.
                 */
                String originalHost = System.getProperty( "proxyHost" );
                System.setProperty( "proxyHost", serverTextField.getText() );
                String originalPort = System.getProperty( "proxyPort" );
                System.setProperty( "proxyPort", portTextField.getText() );

                /*
                 * If this is successful, continue to the next panel. If this
                 * fails, put up a dialog and return.
                 */
                InputStream inputStream = null;
                URL mwURL;
                try {

                    /*
                     * Connect through the proxy; this will throw if anything
                     * is wrong.
                     */
                    mwURL = new URL( AgentGUI.getURL() );
                    final URLConnection connection = mwURL.openConnection();
                    connection.setRequestProperty( "User-Agent", "MathWorks Download Agent 1.0" );

                    /*
                     *   Set "Proxy-Authorization" prop with UserId and Password
                     */
                    String userId = userTextField.getText();
                    String pWord = passwordTextField.getText();
                    connection.setRequestProperty( "Proxy-Authorization", "Basic "
                            + Base64.getEncoder().encodeToString( ( userId + ":" + pWord ).getBytes( StandardCharsets.UTF_8 ) ) );
                    inputStream = connection.getInputStream();
                    inputStream.read();
                    inputStream.close();
                    user = userTextField.getText();
                    password = passwordTextField.getText();


                    /*
                     * If we got here, we were successful...show the next
                     * panel.
                     */
                    AgentDirPanel.getInstance().activatePanel();
                }
                catch( Throwable t ) {
                    if( inputStream != null ) {
                        try {
                            inputStream.close();
                        }
                        catch( IOException ignored ) {
                        }
                    }
                    AgentLog.getInstance().log( Level.SEVERE, myRes.getString( "proxy.error.text" ) );
                    AgentGUI.exception( t, true );
                    if( AgentGUI.isInteractive() ) {
                        JOptionPane.showMessageDialog( fDialog, myRes
                                .getString( "proxy.error.text" ), myRes
                                .getString( "proxy.error.title" ), JOptionPane.ERROR_MESSAGE );
                    }

                    /*
                     * Restore the original values.
                     */
                    if( null == originalHost ) {
                        System.setProperty( "proxyHost", "" );
                    }
                    else {
                        System.setProperty( "proxyHost", originalHost );
                    }
                    if( null == originalPort ) {
                        System.setProperty( "proxyPort", "" );
                    }
                    else {
                        System.setProperty( "proxyPort", originalPort );
                    }

                    return;
                }

            }
            else if( command.equalsIgnoreCase( "cancel" ) ) {

                /*
                 * Skip the proxy settings and show the directory panel.
                 */
                AgentDirPanel.getInstance().activatePanel();
            }

        }
    }

    static void setUser(String usr) {
        user = usr;
    }
    static void setPassword(String pwd) {
        password = pwd;
    }

    /**
     * @see AgentPanel#getNextButton()
     */
    @Override
    JButton getNextButton() {
        return okButton;
    }
}
