/*
 * Dialog that displays a calibration report, given as HTML, in a read-only scrolling text pane
 * with Save and OK buttons below it. The caller supplies the report through setCalibrationReport
 * and the save behaviour through addSaveReportListener. OK closes and disposes the dialog itself.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public class PnlReportViewer extends JDialog implements
		ICalibrationReportView {
	private JTextPane m_htmlPane = new JTextPane();

	private JButton m_btnSaveReport;

	private JButton m_btnOk;
	
	TCDIntellitraxResourceBundle m_strings;

	@SuppressWarnings("deprecation")
    private static Logger logger = Logger
			.getLogger(PnlReportViewer.class.getName());

	public PnlReportViewer() {
		// With the HTML editor kit, setText renders the report as HTML rather than showing the
		// markup as plain text.
		m_htmlPane.setEditorKit(new HTMLEditorKit());
		m_htmlPane.setEditable(false);
		m_strings = new TCDIntellitraxResourceBundle();
		m_btnSaveReport = new JButton(m_strings.getString("pnl.calibration.report.save.button"));
		m_btnOk = new JButton(m_strings.getString("pnl.calibration.report.ok.button"));
		
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setPreferredSize(new Dimension(1024, 768));
		
		JPanel pnlSouth = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlSouth.add(m_btnSaveReport);
		pnlSouth.add(m_btnOk);
		
		contentPane.add(BorderLayout.CENTER, new JScrollPane(m_htmlPane));
		contentPane.add(BorderLayout.SOUTH, pnlSouth);
		
		// The dialog hides itself and then disposes, releasing its window resources.
		m_btnOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
				
		setContentPane(contentPane);
		setTitle(m_strings.getString("pnl.calibration.report.title"));
		
		// The size is capped at 1024x768. A 1920x1080 screen gives 1024x768, and an 800x600 screen
		// gives 800x600.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		if (dim.getWidth() > 1024 || dim.getHeight() > 768)
			setSize(1024, 768);
		else
			setSize(dim);
		
		// A null reference component centers the dialog on the screen.
		setLocationRelativeTo(null);
	}

	public void addSaveReportListener(java.awt.event.ActionListener listener) {
		m_btnSaveReport.addActionListener(listener);
	}

	public void setCalibrationReport(String report) {
		// The whole report text is written to the log at INFO level before it is displayed.
		logger.log(Level.INFO, report);

		m_htmlPane.setText(report);
	}
}
