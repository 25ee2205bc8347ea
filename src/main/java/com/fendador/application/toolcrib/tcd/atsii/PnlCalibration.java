/*
 * Builds the calibration tab: a white-calibration button, a file picker row with a load button for
 * calibration references, a file picker row with a check button for a calibration check file, and
 * a progress bar that can take the check row's place. The panel only renders and exposes hooks. A
 * controller attaches ActionListeners through the add...Listener methods, pushes file names in
 * through the setters and reads them back through the getters. It also decides which buttons are
 * live through enableUI, enableLoad and enableCalCheck, and swaps in the progress display through
 * showProgressBar.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.JPanelEx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PnlCalibration extends JPanelEx implements IDisableable, ICalibrationView
{
	/**
	 * Every button and label caption is looked up by key from this bundle, so each key used here
	 * must exist there.
	 */
	TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();
    public PnlCalibration()
    {
        // setup all the calibration panel gizmos
        m_btnWhiteCalibrate = new JButton(m_strings.getString("pnl.calibration.white.calibration.button"));
        m_btnLoadCalRef = new JButton(m_strings.getString("pnl.calibration.load.cal.ref.button"));
        m_btnSelectCalRef = new JButton(m_strings.getString("pnl.calibration.select.file.button"));
        m_btnCheckCalibrate = new JButton(m_strings.getString("pnl.calibration.check.calibration.button"));

        // The file name fields are disabled, non-editable, and never re-enabled in this class, so
        // text arrives only through setCalRefFileName or setCalCheckFileName, and the getters read
        // back exactly that value.
        m_txtCalRefFileName = new JTextField();
        m_txtCalRefFileName.setEditable(false);
        m_txtCalRefFileName.setEnabled(false);
        m_txtCalRefFileName.setFont(new Font("SansSerif", Font.BOLD, 12));
        // Minimum and preferred sizes are pinned to 200 by 31 so the field keeps a usable width in
        // the centre of its BorderLayout row even when it is empty.
        m_txtCalRefFileName.setMinimumSize(new Dimension(200, 31));
        m_txtCalRefFileName.setPreferredSize(new Dimension(200, 31));

        m_btnSelectCalCheckFile = new JButton(m_strings.getString("pnl.calibration.select.check.button"));

        m_txtCalCheckFileName = new JTextField();
        m_txtCalCheckFileName.setEditable(false);
        m_txtCalCheckFileName.setEnabled(false);
        m_txtCalCheckFileName.setFont(new Font("SansSerif", Font.BOLD, 12));
        m_txtCalCheckFileName.setMinimumSize(new Dimension(200, 31));
        m_txtCalCheckFileName.setPreferredSize(new Dimension(200, 31));

        // m_progressBar is created at its field declaration, which runs before this constructor
        // body, so it already exists here; a non-null painted string makes the bar show this
        // caption instead of a percentage.
        m_progressBar.setStringPainted(true);
        m_progressBar.setString(m_strings.getString("pnl.calibration.check.progress.text"));

        // setup the layout for this panel
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // setConstraints stores a copy, so c can be reused for all four sections: fill BOTH with
        // gridwidth REMAINDER gives each section a full row, stacked in the order they are added
        // to the wrapper, and the bottom inset of 10 leaves a 10 pixel gap under each.
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 2, 10, 2);
        // This panel gets its own fresh GridBagLayout holding only pnlWrapper with default
        // constraints; the gridBag configured above is installed on pnlWrapper instead.
        setLayout(new GridBagLayout());

        JPanelEx pnlStartWhiteCal = new JPanelEx();
        JPanelEx pnlLoadCalRefs = new JPanelEx();
        pnlLoadCalRefs.setLayout(new BoxLayout(pnlLoadCalRefs, BoxLayout.Y_AXIS));
        JPanelEx pnlSelectFile = new JPanelEx();
        pnlSelectFile.setLayout(new BorderLayout(3, 8));

        pnlSelectFile.add(BorderLayout.NORTH, new JLabel(m_strings.getString("pnl.calibration.select.file.label"), JLabel.CENTER));
        pnlSelectFile.add(BorderLayout.WEST, new JLabel(m_strings.getString("pnl.calibration.cal.refs.file.label")));
        pnlSelectFile.add(BorderLayout.CENTER, m_txtCalRefFileName);
        pnlSelectFile.add(BorderLayout.EAST, m_btnSelectCalRef);
        // pnlLoadCheckFile and pnlProgress are kept in fields, unlike the other sections, because
        // showProgressBar toggles their visibility later.
        pnlLoadCheckFile = new JPanelEx();
        pnlLoadCheckFile.setLayout(new BoxLayout(pnlLoadCheckFile, BoxLayout.Y_AXIS));
        pnlProgress = new JPanelEx();
        pnlProgress.setLayout(new BoxLayout(pnlProgress, BoxLayout.Y_AXIS));
        JPanelEx pnlSelectCheckFile = new JPanelEx();
        pnlSelectCheckFile.setLayout(new BorderLayout(3, 8));

        pnlSelectCheckFile.add(BorderLayout.NORTH, new JLabel(m_strings.getString("pnl.calibration.select.check.file.label"), JLabel.CENTER));
        pnlSelectCheckFile.add(BorderLayout.WEST, new JLabel(m_strings.getString("pnl.calibration.cal.check.file.label")));
        pnlSelectCheckFile.add(BorderLayout.CENTER, m_txtCalCheckFileName);
        pnlSelectCheckFile.add(BorderLayout.EAST, m_btnSelectCalCheckFile);

        JPanelEx pnlLoadButton = new JPanelEx();
        pnlLoadButton.add(m_btnLoadCalRef);

        JPanelEx pnlLoadCheckFileButton = new JPanelEx();
        pnlLoadCheckFileButton.add(m_btnCheckCalibrate);

        // put all the panels together to make the calibration panel
        pnlStartWhiteCal.add(m_btnWhiteCalibrate);

        pnlLoadCalRefs.add(pnlSelectFile);
        pnlLoadCalRefs.add(pnlLoadButton);

        pnlLoadCheckFile.add(pnlSelectCheckFile);
        pnlLoadCheckFile.add(pnlLoadCheckFileButton);

        pnlProgress.add(m_progressBar);

        gridBag.setConstraints(pnlStartWhiteCal, c);
        gridBag.setConstraints(pnlLoadCheckFile, c);
        gridBag.setConstraints(pnlProgress, c);
        gridBag.setConstraints(pnlLoadCalRefs, c);

        JPanelEx pnlWrapper = new JPanelEx();
        pnlWrapper.setLayout(gridBag);
        pnlWrapper.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140)),m_strings.getString("pnl.calibration.border.title")), 
            BorderFactory.createEmptyBorder(20,0,20,0)));
        // The progress section is added first so it owns the top row, and it starts hidden; a
        // hidden component takes no space in GridBagLayout, so at first the check file section
        // shows on top, then the calibration reference section, then the white calibration button.
        pnlWrapper.add(pnlProgress);
        pnlProgress.setVisible(false);
        pnlWrapper.add(pnlLoadCheckFile);
        pnlWrapper.add(pnlLoadCalRefs);
        pnlWrapper.add(pnlStartWhiteCal);
        add(pnlWrapper);
    }

    public void addWhiteCalListener(ActionListener listener)
    {
        m_btnWhiteCalibrate.addActionListener(listener);
    }

    public void addCheckCalListener(ActionListener listener)
    {
        m_btnCheckCalibrate.addActionListener(listener);
    }

    /**
     * Only the white calibration button and the two file select buttons follow this switch; the
     * load and check buttons keep whatever state enableLoad and enableCalCheck last gave them.
     */
    public void enableUI(boolean isEnabled)
    {
        m_btnWhiteCalibrate.setEnabled(isEnabled);
        m_btnSelectCalRef.setEnabled(isEnabled);
        m_btnSelectCalCheckFile.setEnabled(isEnabled);
    }

    public void enableLoad(boolean isEnabled)
    {
        m_btnLoadCalRef.setEnabled(isEnabled);
    }

    public void enableCalCheck(boolean isEnabled)
    {
        m_btnCheckCalibrate.setEnabled(isEnabled);
    }

    /**
     * With true the check file row disappears and the bar shows in its place with indeterminate
     * animation running; with false the row returns and the animation stops, so calls should be
     * paired to restore the normal layout.
     */
    public void showProgressBar(boolean isShowing)
    {
        pnlLoadCheckFile.setVisible(!isShowing);
        pnlProgress.setVisible(isShowing);
        m_progressBar.setIndeterminate(isShowing);
    }

    public void addLoadCalRefListener(ActionListener listener)
    {
        m_btnLoadCalRef.addActionListener(listener);
    }

    public void addSelectCalRefFileListener(ActionListener listener)
    {
        m_btnSelectCalRef.addActionListener(listener);
    }

    public void setCalRefFileName(String fileName)
    {
        m_txtCalRefFileName.setText(fileName);
    }

    /**
     * Returns the last value set, or the empty string if none has been set, since a new JTextField
     * starts with empty text.
     */
    public String getCalRefFileName()
    {
        return m_txtCalRefFileName.getText();
    }

    public void addSelectCalCheckFileListener(ActionListener listener)
    {
        m_btnSelectCalCheckFile.addActionListener(listener);
    }

    public void setCalCheckFileName(String fileName)
    {
        m_txtCalCheckFileName.setText(fileName);
    }

    public String getCalCheckFileName()
    {
        return m_txtCalCheckFileName.getText();
    }

    JButton m_btnWhiteCalibrate;

    JButton m_btnLoadCalRef;
    JButton m_btnSelectCalRef;
    JButton m_btnCheckCalibrate;

    JTextField m_txtCalRefFileName;

    JButton m_btnSelectCalCheckFile;
    JTextField m_txtCalCheckFileName;

    /**
     * Created at declaration rather than in the constructor, which the constructor relies on when
     * it configures the bar.
     */
    JProgressBar m_progressBar = new JProgressBar();
    JPanelEx pnlLoadCheckFile;
    JPanelEx pnlProgress;
}
