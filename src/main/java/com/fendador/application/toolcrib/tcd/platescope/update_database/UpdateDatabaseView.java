/*
 * Lays out the database page and forwards its button presses and page selection to one subscribed
 * IUpdateDatabaseViewEvents listener. The presenter fills the page through the setters and drives
 * its enabled states. setDownloadAvailable records whether a download is possible, setBusyState
 * locks the page during work, and the Download button is enabled only when both allow it.
 */
package com.fendador.application.toolcrib.tcd.platescope.update_database;

import com.fendador.application.toolcrib.tcd.platescope.IPageTab;
import com.fendador.application.toolcrib.tcd.platescope.TCDPlateScopeResourceBundle;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The database update page of the PlateScope setup pane: the instrument's database version and
 * plate count, the chosen XML database file with Browse, and Download.
 */
public class UpdateDatabaseView implements IUpdateDatabaseView, IPageTab
{
   private TCDPlateScopeResourceBundle m_strings = new TCDPlateScopeResourceBundle();
   private IUpdateDatabaseViewEvents m_listener;
   private JPanel     m_mainPanel;
   private JTextField m_version;
   private JTextField m_plateCount;
   private JTextField m_filename;
   private JButton    m_browse;
   private JButton    m_download;
   /**
    * Kept so that leaving the busy state can restore Download to what was last allowed.
    */
   private boolean    m_downloadAvailable;

   public UpdateDatabaseView()
   {
      m_mainPanel = new JPanel( new GridBagLayout() );
      m_version = field();
      m_plateCount = field();
      m_filename = field();
      m_browse = new JButton( m_strings.getString( "button.browse" ) );
      m_download = new JButton( m_strings.getString( "database.download" ) );
      // Download starts off until setDownloadAvailable(true) says a file can be sent.
      m_download.setEnabled( false );
      add( new JLabel( m_strings.getString( "database.version.label" ) ), 0, 0, 0 );
      add( m_version, 1, 0, 1 );
      add( new JLabel( m_strings.getString( "database.platecount.label" ) ), 0, 1, 0 );
      add( m_plateCount, 1, 1, 1 );
      add( new JLabel( m_strings.getString( "database.file.label" ) ), 0, 2, 0 );
      add( m_filename, 1, 2, 1 );
      add( m_browse, 2, 2, 0 );
      // Column 1, row 3 with fill NONE keeps the button at its own size under the fields; weighty
      // 1 gives it the leftover height, and NORTHWEST pins it to that cell's top left.
      GridBagConstraints c = new GridBagConstraints( 1, 3, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE, new Insets( 4, 4, 4, 4 ), 0, 0 );
      m_mainPanel.add( m_download, c );

      m_browse.addActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            // Both buttons forward to whichever listener subscribed last.
            m_listener.browseRequested();
         }} );
      m_download.addActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            m_listener.downloadRequested();
         }} );
   }

   private JTextField field()
   {
      JTextField field = new JTextField( 20 );
      field.setEditable( false );
      return field;
   }

   private void add(Component component, int x, int y, double weightX)
   {
      m_mainPanel.add( component, new GridBagConstraints( x, y, 1, 1, weightX, 0, GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL, new Insets( 4, 4, 4, 4 ), 0, 0 ) );
   }

   public JPanel getMainPanel()
   {
      return m_mainPanel;
   }

   public String getName()
   {
      return m_strings.getString( "database.tab.name" );
   }

   /**
    * The page is shown: the listener has the instrument's database read again.
    */
   public void selected()
   {
      if( m_listener != null )
      {
         m_listener.selected();
      }
   }

   public void subscribe(IUpdateDatabaseViewEvents listener)
   {
      // Replaces any earlier listener; only one listener is held.
      m_listener = listener;
   }

   public void setFilename(String filename)
   {
      m_filename.setText( filename );
   }

   public void setVersion(String version)
   {
      m_version.setText( version );
   }

   public void setPlateCount(int plateCount)
   {
      m_plateCount.setText( Integer.toString( plateCount ) );
   }

   public void setDownloadAvailable(boolean downloadAvailable)
   {
      m_downloadAvailable = downloadAvailable;
      // An enabled Browse button stands for not busy. Example: setDownloadAvailable(true) while
      // busy leaves Download off, and a later setBusyState(false) enables it from the stored flag.
      m_download.setEnabled( downloadAvailable && m_browse.isEnabled() );
   }

   public void setBusyState(boolean busyState)
   {
      m_browse.setEnabled( !busyState );
      m_download.setEnabled( !busyState && m_downloadAvailable );
      // Busy disables Browse and Download and shows the wait cursor over the page; idle restores
      // Browse, restores Download from the stored flag, and brings back the default cursor.
      m_mainPanel.setCursor( Cursor.getPredefinedCursor( busyState ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
   }
}
