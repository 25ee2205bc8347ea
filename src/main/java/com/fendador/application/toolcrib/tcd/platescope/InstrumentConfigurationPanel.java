/*
 * Builds the configuration page as plain Swing components in a grid: two read-only identity fields
 * on top, then a titled calibration reference panel and a titled firmware panel. The class is only
 * a view: it offers setters for the shown values and lets the presenter attach listeners to Browse
 * and Load. Two flags, the load permission and TCD availability, are kept apart so that each
 * setter can recompute the Load button from both, whichever of them changes last.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The instrument configuration page of the PlateScope setup pane: serial number and firmware
 * version, the calibration reference file with its Browse and Load buttons, and the firmware
 * sub-panel that FirmwareLoaderPanel takes over. Controls that reach the instrument are disabled
 * while the TCD is unavailable.
 */
public class InstrumentConfigurationPanel
   implements IInstrumentConfigurationView, IPageTab, ITCDEnabledStateView
{
   private TCDPlateScopeResourceBundle m_strings = new TCDPlateScopeResourceBundle();
   private JPanel     m_mainPanel;
   private JTextField m_serialNumber;
   private JTextField m_firmwareVersion;
   private JTextField m_calRefFile;
   private JButton    m_calRefBrowse;
   private JButton    m_calRefLoad;
   private JPanel     m_firmwareLoadPanel;
   private JButton    m_selectFirmware;
   private JButton    m_loadFirmware;
   /**
    * Starts true, so the controls are live until the first setTCDAvailability call.
    */
   private boolean    m_tcdAvailable = true;
   /**
    * Remembers the presenter's setting for the Load button, so a TCD outage can disable the button
    * and the TCD's return can restore it.
    */
   private boolean    m_calRefLoadEnabled;

   public InstrumentConfigurationPanel()
   {
      m_mainPanel = new JPanel( new GridBagLayout() );
      m_serialNumber = field();
      m_firmwareVersion = field();
      add( m_mainPanel, new JLabel( m_strings.getString( "config.serialnumber.label" ) ), 0, 0, 0 );
      add( m_mainPanel, m_serialNumber, 1, 0, 1 );
      add( m_mainPanel, new JLabel( m_strings.getString( "config.firmwareversion.label" ) ), 0, 1, 0 );
      add( m_mainPanel, m_firmwareVersion, 1, 1, 1 );

      JPanel calRefPanel = titled( "config.calref.title" );
      m_calRefFile = field();
      m_calRefBrowse = new JButton( m_strings.getString( "button.browse" ) );
      m_calRefLoad = new JButton( m_strings.getString( "button.load" ) );
      add( calRefPanel, new JLabel( m_strings.getString( "config.calref.file.label" ) ), 0, 0, 0 );
      add( calRefPanel, m_calRefFile, 1, 0, 1 );
      add( calRefPanel, m_calRefBrowse, 2, 0, 0 );
      add( calRefPanel, m_calRefLoad, 3, 0, 0 );

      // FirmwareLoaderPanel finds its widgets by position: label, file field, select button, load
      // button, then the status panel whose second child is the status label.
      m_firmwareLoadPanel = titled( "config.firmware.title" );
      m_selectFirmware = new JButton( m_strings.getString( "button.select" ) );
      m_loadFirmware = new JButton( m_strings.getString( "button.load" ) );
      add( m_firmwareLoadPanel, new JLabel( m_strings.getString( "config.firmware.file.label" ) ), 0, 0, 0 );
      add( m_firmwareLoadPanel, field(), 1, 0, 1 );
      add( m_firmwareLoadPanel, m_selectFirmware, 2, 0, 0 );
      add( m_firmwareLoadPanel, m_loadFirmware, 3, 0, 0 );
      JPanel statusPanel = new JPanel( new GridBagLayout() );
      add( statusPanel, new JLabel( m_strings.getString( "status.label" ) ), 0, 0, 0 );
      add( statusPanel, new JLabel(), 1, 0, 1 );
      // The status panel takes row 1 across all four columns, under the file row.
      GridBagConstraints c = constraints( 0, 1, 1 );
      c.gridwidth = 4;
      m_firmwareLoadPanel.add( statusPanel, c );

      c = constraints( 0, 2, 1 );
      c.gridwidth = 2;
      m_mainPanel.add( calRefPanel, c );
      c = constraints( 0, 3, 1 );
      c.gridwidth = 2;
      // weighty 1 with anchor NORTH gives all leftover height to this last row while keeping the
      // firmware panel at its top, so the page packs upward instead of centring vertically.
      c.weighty = 1;
      c.anchor = GridBagConstraints.NORTH;
      m_mainPanel.add( m_firmwareLoadPanel, c );
   }

   /**
    * Every value field is 20 columns wide and read-only; the user picks files only through the
    * buttons.
    */
   private JTextField field()
   {
      JTextField field = new JTextField( 20 );
      field.setEditable( false );
      return field;
   }

   private JPanel titled(String titleKey)
   {
      JPanel panel = new JPanel( new GridBagLayout() );
      panel.setBorder( BorderFactory.createTitledBorder( m_strings.getString( titleKey ) ) );
      return panel;
   }

   /**
    * Shared constraints: one cell, left-aligned, stretched horizontally, with 4 pixel insets.
    * weightX decides which column takes extra width: 1 for the fields and 0 for labels and
    * buttons.
    */
   private GridBagConstraints constraints(int x, int y, double weightX)
   {
      return new GridBagConstraints( x, y, 1, 1, weightX, 0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL, new Insets( 4, 4, 4, 4 ), 0, 0 );
   }

   private void add(JPanel panel, Component component, int x, int y, double weightX)
   {
      panel.add( component, constraints( x, y, weightX ) );
   }

   public JPanel getMainPanel()
   {
      return m_mainPanel;
   }

   /**
    * The firmware sub-panel, already built, for FirmwareLoaderPanel.
    */
   public JPanel getFirmwareLoadPanel()
   {
      return m_firmwareLoadPanel;
   }

   public String getName()
   {
      return m_strings.getString( "config.tab.name" );
   }

   /**
    * Also called at start-up, before any connection, so it does not reach the instrument.
    */
   public void selected()
   {
   }

   public void setSerialNumber(String serialNumber)
   {
      m_serialNumber.setText( serialNumber );
   }

   public void setFirmwareVersion(String firmwareVersion)
   {
      m_firmwareVersion.setText( firmwareVersion );
   }

   public void setCalRefFileSpec(String fileSpec)
   {
      m_calRefFile.setText( fileSpec );
   }

   public void setCalRefLoadEnabled(boolean enabled)
   {
      m_calRefLoadEnabled = enabled;
      // Example: a file chosen while the TCD is away gives true && false, so Load stays off until
      // setTCDAvailability(true) reads the stored flag and turns it on.
      m_calRefLoad.setEnabled( enabled && m_tcdAvailable );
   }

   public void addCalRefBrowseActionListener(ActionListener listener)
   {
      m_calRefBrowse.addActionListener( listener );
   }

   public void addCalRefLoadActionListener(ActionListener listener)
   {
      m_calRefLoad.addActionListener( listener );
   }

   public void setTCDAvailability(boolean available)
   {
      m_tcdAvailable = available;
      // Browse and Select follow availability alone, while the calibration Load follows both
      // flags; the firmware Load button is left to setLoadFirmwareAvailability.
      m_calRefBrowse.setEnabled( available );
      m_calRefLoad.setEnabled( available && m_calRefLoadEnabled );
      m_selectFirmware.setEnabled( available );
   }

   public void setLoadFirmwareAvailability(boolean available)
   {
      // Independent of m_tcdAvailable: the value is applied exactly as given.
      m_loadFirmware.setEnabled( available );
   }
}
