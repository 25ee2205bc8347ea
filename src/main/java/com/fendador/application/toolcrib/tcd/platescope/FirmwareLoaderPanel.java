/*
 * Swing view over a prebuilt panel that finds its widgets by position and relays button clicks to
 * a view-events listener. The constructor expects a text field at index 1, the select and load
 * buttons at 2 and 3, and a panel at 4 whose child 1 is the status label. A different layout fails
 * with ClassCastException or ArrayIndexOutOfBoundsException.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FirmwareLoaderPanel
   implements IFirmwareLoaderView, ITCDEnabledStateView
{
   private JTextField m_firmware;
   private JButton    m_selectFirmware;
   private JButton    m_loadFirmware;
   private JPanel     m_mainPanel;
   
   private JLabel     m_status;

   public FirmwareLoaderPanel(JPanel firmwareLoadPanel)
   {
      m_mainPanel = firmwareLoadPanel;

      Component components[] = m_mainPanel.getComponents();
      
      m_firmware   = (JTextField)components[1];  
      m_selectFirmware = (JButton)components[2];
      m_loadFirmware = (JButton)components[3];
      
      JPanel statusPanel = (JPanel)components[4];
      
      m_status = (JLabel)statusPanel.getComponent( 1 );
   }

   public void subscribeEvents(final IFirmwareLoaderViewEvents listener)
   {
      // Each subscribeEvents call adds another pair of action listeners, so subscribing twice
      // fires each action twice.
      m_selectFirmware.addActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            listener.selectFirmwareFile();
         }} );
      
      m_loadFirmware.addActionListener( new ActionListener(){
         public void actionPerformed(ActionEvent ev)
         {
            listener.load();
         }} );
   }

   public String getFirmwareFile()
   {
      return m_firmware.getText();
   }

   public void setFirmwareFile(String firmware)
   {
      m_firmware.setText( firmware );
   }

   /**
    * Intentionally empty: TCD availability changes have no effect on this panel.
    */
   public void setTCDAvailability(boolean available)
   {
   }

   public void setLoadFirmwareAvailability(boolean available)
   {
      m_loadFirmware.setEnabled( available );
   }

   public void setStatus(String status)
   {
      m_status.setText( status );
   }
   public JPanel getMainPanel()
   {
      return m_mainPanel;
   }
}
