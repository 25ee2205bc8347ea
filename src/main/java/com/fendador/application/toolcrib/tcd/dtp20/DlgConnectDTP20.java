/*
 * The generic DlgMakeConnection with a logging-file row added to the top of its content pane. The
 * text field and a Browse button feed the file name, and connect passes it to TCDDTP20 before the
 * generic connection runs.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.DlgMakeConnection;
import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.awt.FilePopupUtility;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The DTP20's connection dialog: the generic one for its serial link, above it the logging file.
 * Connecting hands the file to the plug-in; every record received afterwards is appended to it and,
 * as CSV, to the file of the same name plus ".csv". An empty field logs nothing.
 */
public class DlgConnectDTP20 extends DlgMakeConnection {

	public DlgConnectDTP20( TCDDTP20 tcd, FrmToolCrib frmParent ) {
		super( tcd, frmParent );
		// 30 columns wide.
		m_txtLoggingFile = new JTextField( 30 );
		JLabel lblLoggingFile = new JLabel( getBundle().getString( "logfile.label.text" ) );
		// Ties the label to the field, for accessibility and the label's mnemonic.
		lblLoggingFile.setLabelFor( m_txtLoggingFile );
		JButton btnBrowse = new JButton( getBundle().getString( "logfile.browse.text" ) );
		btnBrowse.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				chooseLoggingFile();
			}
		} );
		JPanel pnlLoggingFile = new JPanel( new BorderLayout( 8, 0 ) );
		// Padding of 10 on the top and both sides and none below, so the row sits flush on the
		// generic part of the dialog.
		pnlLoggingFile.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );
		pnlLoggingFile.add( lblLoggingFile, BorderLayout.WEST );
		pnlLoggingFile.add( m_txtLoggingFile, BorderLayout.CENTER );
		pnlLoggingFile.add( btnBrowse, BorderLayout.EAST );
		getContentPane().add( pnlLoggingFile, BorderLayout.NORTH );
	}

	/**
	 * A save dialog, so that a file not there yet can be named; it opens in the folder of the file
	 * named in the field.
	 */
	void chooseLoggingFile() {
		// The trimmed field text is passed as the starting name; a cancelled dialog returns null
		// and leaves the field as it was.
		File file = new FilePopupUtility().popupSaveDialog( this, null, m_txtLoggingFile.getText().trim() );
		if ( file != null ) {
			m_txtLoggingFile.setText( file.getPath() );
		}
	}

	protected void connect() {
		// Trimmed, so a field holding only spaces counts as empty.
		String strLoggingFile = m_txtLoggingFile.getText().trim();
		( (TCDDTP20) getTCD() ).setLoggingFile( strLoggingFile.length() == 0 ? null : new File( strLoggingFile ) );
		// The file is set before connecting, so it is in place before the first record can arrive.
		super.connect();
	}

	JTextField m_txtLoggingFile;
}
