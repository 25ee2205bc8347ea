/*
 * Provides a Swing panel that turns instrument messages into typed keystrokes, using a chosen
 * macro, delimiter substitution, text filters and a typing delay. Construction builds the controls
 * in jbInit, lists the *.xkm macro files, loads saved settings through AppProperties and only then
 * attaches listeners, so loading values does not trigger saves. After that, each control change
 * rewrites every setting through saveDefaultValues. onMessageReceived reads the current options,
 * decrypts the message and can append colour data through a lazily created ReflectanceParser. It
 * then hands the text to MessagePusher, bracketing the work with long-process framework events and
 * a wait cursor.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.ITCDecrypter;
import com.fendador.application.toolcrib.ITCErrorSender;
import com.fendador.application.toolcrib.ITCListener;
import com.fendador.application.toolcrib.ITCSend;
import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.SortedComboBoxModel;
import com.fendador.swing.SortedListModel;
import com.fendador.util.AppProperties;
import com.fendador.util.SourceCode;
import com.fendador.util.Utility;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.instrument.Instrument;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * This is the UI form for x-key
 */
public class MainPanel extends JPanel implements IMessageReceivedListener
{
	// for string localization
	public static final String XKEY_MAIN_STRINGS = "com.fendador.application.toolcrib.i18n.xkey_main";

	/**
	 * Keys offered as replacements for a delimiter; the order users see comes from the sorted
	 * combo model built from this array.
	 */
	private static final Keycode[] DELIMIT_REPLACE_KEY_KEYCODE =
	{
		Keycode.LEFT, Keycode.RIGHT, Keycode.UP, Keycode.DOWN, Keycode.ENTER, Keycode.TAB
	};
	/**
	 * Delimiters the user can ask to replace; the CRLF entry has the same char as LF, so
	 * getDelimiter recognises it by its text and returns the two-character sequence instead.
	 */
	private static final Keycode[] DELIMITERS =
	{
		new Keycode(KeyEvent.VK_SPACE, ' ', "Space"), new Keycode(KeyEvent.VK_COMMA, ',', "Comma"),
		new Keycode(KeyEvent.VK_TAB, '\t', "Tab"),
		new Keycode(KeyEvent.VK_ENTER, '\r', "CR"), new Keycode(KeyEvent.VK_ENTER, '\n', "LF"), new Keycode(KeyEvent.VK_ENTER, '\n', "CRLF")
	};
	JButton defineMacroButton = new JButton();
	GridBagLayout macroPanelLayout = new GridBagLayout();
	JButton deleteMacroButton = new JButton();
	JButton newMacroButton = new JButton();
	JButton renameMacroButton = new JButton();
	JPanel macroPanel = new JPanel();
	JCheckBox runMacroCheckBox = new JCheckBox();
	JPanel delimiterPanel = new JPanel();
	/**
	 * Owner frame passed to the modal macro dialogs; stays null when the no-argument constructor
	 * is used.
	 */
	JFrame Parent = null;
	/**
	 * Sorted model of macro names; the saved XKeyMacroIndex is a position in this sorted order, so
	 * adding or removing macro files can shift which macro a saved index selects.
	 */
	DefaultListModel macroListModel = new SortedListModel();
	/**
	 * Combo models built from the fixed arrays above; the saved delimiter and replacement indices
	 * are positions in their sorted order.
	 */
	DefaultComboBoxModel delimiterComboModel = new SortedComboBoxModel(DELIMITERS);
	DefaultComboBoxModel delimiterReplacementComboModel =
		new SortedComboBoxModel(DELIMIT_REPLACE_KEY_KEYCODE);
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JScrollPane macroListScrollPane = new JScrollPane();
	JList macroList = new JList();
	/**
	 * Decrypts the raw XDS event into text in onMessageReceived; set only by the five-argument
	 * constructor.
	 */
	ITCDecrypter m_tcDecrypter = null;
	/**
	 * Channel for every user-facing error in this panel (no selection, duplicate name, failed
	 * save, delete or rename).
	 */
	ITCErrorSender m_tcErrorSender = null;
	/**
	 * Receives the LONG_PROCESS_STARTED and LONG_PROCESS_ENDED events that bracket each message.
	 */
	ITCListener m_tcListener = null;
	String m_strinstrumentData = "";
	JPanel m_pnlDataFormating = new JPanel();
	/**
	 * Built with an empty model here; jbInit swaps in delimiterReplacementComboModel.
	 */
	JComboBox m_cboDelimiterReplacer = new JComboBox(new SortedComboBoxModel());
	JLabel m_lblDelimiterReplacer = new JLabel();
	JCheckBox numericOnlyCheckBox = new JCheckBox();
	JCheckBox replaceDelimiterCheckBox = new JCheckBox();
	/**
	 * Built with an empty model here; jbInit swaps in delimiterComboModel.
	 */
	JComboBox m_cboDelimiter = new JComboBox(new SortedComboBoxModel());
	JCheckBox filterAlphaWordsCheckBox = new JCheckBox();
	JCheckBox m_cbEnableLegacyXkey = new JCheckBox();
	JLabel m_lblReplace = new JLabel();
	TitledBorder m_titDataFormat;
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel m_pnlTypingSpeed = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	TitledBorder m_titTypingDelay;
	JLabel m_lblTypingDelay1 = new JLabel();
	JLabel m_lblTypingDelay2 = new JLabel();
	/**
	 * JSlider's default range of 0 to 100 matches the fixed "0 ms" and "100 ms" labels; its value
	 * is passed to MessagePusher as the typing delay.
	 */
	JSlider m_slidTypingDelay = new JSlider();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel m_lblMinTypingSpeed = new JLabel();
	JLabel m_lblMaxTypingSpeed = new JLabel();
	JLabel m_lblTitle = new JLabel();
	JTextArea m_txtaDescription = new JTextArea();
	/**
	 * Its enabled flag is the switch onMessageReceived checks before adding LCH and density
	 * output; setReflectanceConversionEnabled sets it.
	 */
	private JPanel m_pnlReflParsing;
	private JCheckBox m_cbEnableLCHAndDensityOutput;
	private JLabel m_lblEnableLCHAndDensityOutput2;
	private JLabel m_lblEnableLCHAndDensityOutput3;
	private JComboBox m_cboIllumObserver;
	private JComboBox m_cboDensityStatus;

	ToolCribBundle m_strings;
	
	/**
	 * Shared by every panel instance and created only once the native colour library has loaded;
	 * while it is null, each conversion attempt tries the load again.
	 */
	private static ReflectanceParser s_reflectanceParser;
	
	//
	// Logger
	//
	private static Logger logger = Logger.getLogger( FrmToolCrib.class.getName());

	/**
	 * Constructor which accepts the ToolCrib classes as they should be used by xkey.
	 * If theses parameters are null, then xkey is probably not being used as part of ToolCrib.
	 */
	public MainPanel(JFrame frame, ITCSend tcSend, ITCErrorSender tcErrorSender,
		ITCListener tcListener, ITCDecrypter tcDecrypter)
	{
		// Collaborators are stored at the end of the try block; none of the setup calls before
		// that point uses them.
		Parent = frame;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			jbInit();
			// The colour-parsing section starts disabled; the host turns it on through
			// setReflectanceConversionEnabled.
			setReflectanceConversionEnabled(false);
			Utility.setComponentNames(this);
			
			// The list must be filled before setDefaultValues, so the saved macro index has rows
			// to select.
			fillMacroList();
			setDefaultValues();
			// Listeners are attached after the defaults load; otherwise the slider's change event
			// from setValue would call saveDefaultValues while the other controls still held their
			// initial values, overwriting the saved settings.
			addActionListeners();
			m_tcErrorSender = tcErrorSender;
			m_tcListener = tcListener;
			m_tcDecrypter = tcDecrypter;
		}
		catch(Exception e)
		{
			// Any exception during setup, such as a missing resource key, is only printed, leaving
			// the panel partly built and without its collaborators.
			e.printStackTrace();
		}
	}
	
	/**
	 * Default Constructor just for convenience when testing the form.
	 */
	public MainPanel()
	{
		// The convenience constructor sets no collaborators and does not fill the macro list, so
		// only layout and saved settings are exercised; main uses it.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try
		{
			jbInit();
			setDefaultValues();
			addActionListeners();
			setReflectanceConversionEnabled(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates every control and its layout. This must run before the other setup methods, because
	 * m_pnlReflParsing, the colour combos and their labels are created only here.
	 */
	@SuppressWarnings("deprecation")
	private void jbInit() throws Exception
	{
		// The bundle is loaded first because nearly every label, tooltip and mnemonic below reads
		// from it.
		m_strings = new ToolCribBundle(XKEY_MAIN_STRINGS);

		m_titDataFormat = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158)), m_strings.getString("format.box.title"));
		m_titTypingDelay = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158)), m_strings.getString("typing.box.title"));
		TitledBorder titReflParsing = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158)), m_strings.getString("reflparse.box.title"));
		
		delimiterPanel.setMinimumSize(new Dimension(333, 70));
		delimiterPanel.setBorder(BorderFactory.createEtchedBorder());
		delimiterPanel.setLayout(borderLayout1);
		runMacroCheckBox.setText(m_strings.getString("macro.checkbox.text"));
		macroPanel.setBorder(BorderFactory.createEtchedBorder());
		macroPanel.setLayout(macroPanelLayout);
		macroPanel.setPreferredSize(new Dimension(0, 0));
		macroPanel.setAlignmentX((float)0.0);
		macroPanel.setAlignmentY((float)0.0);
		macroPanel.setMinimumSize(new Dimension(1, 1));
		renameMacroButton.setText(m_strings.getString("rename.button.text"));
		renameMacroButton.setToolTipText(m_strings.getString("rename.button.tooltip"));
		renameMacroButton.setMnemonic(m_strings.getChar("rename.button.shortcut"));
		newMacroButton.setText(m_strings.getString("new.button.text"));
		newMacroButton.setToolTipText(m_strings.getString("new.button.tooltip"));
		newMacroButton.setMnemonic(m_strings.getChar("new.button.shortcut"));
		defineMacroButton.setText( m_strings.getString("edit.button.text"));
		defineMacroButton.setToolTipText(m_strings.getString("edit.button.tooltip"));
		defineMacroButton.setMnemonic(m_strings.getChar("edit.button.shortcut"));
		deleteMacroButton.setText( m_strings.getString("delete.button.text"));
		deleteMacroButton.setToolTipText(m_strings.getString("delete.button.tooltip"));
		deleteMacroButton.setMnemonic(m_strings.getChar("delete.button.shortcut"));
		delimiterPanel.setAlignmentX((float) 0.0);
		delimiterPanel.setAlignmentY((float) 0.0);
		delimiterPanel.setBorder(BorderFactory.createEtchedBorder());
		delimiterPanel.setMinimumSize(new Dimension(0, 0));
		delimiterPanel.setPreferredSize(new Dimension(0, 0));
		runMacroCheckBox.setText(m_strings.getString("macro.checkbox.text"));
		// Ticking Run Macro selects the first macro when none is selected, so a macro is ready for
		// the next message.
		runMacroCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				autoSelectMacro();
			}
		});
		runMacroCheckBox.setMnemonic(m_strings.getChar("macro.checkbox.shortcut"));
		setPreferredSize(new Dimension(280, 500));
		setSize(new Dimension(616, 540));
		setLayout(gridBagLayout2);
		macroList.setToolTipText(m_strings.getString("macro.list.tooltip"));
		macroList.setModel(macroListModel);
		macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		macroList.setVisibleRowCount(5);
		m_cboDelimiterReplacer.setModel(delimiterReplacementComboModel);
		m_cboDelimiterReplacer.setPreferredSize(new Dimension(81, 28));
		m_cboDelimiterReplacer.setMinimumSize(new Dimension(81, 28));
		m_lblDelimiterReplacer.setText(m_strings.getString("format.separator.with.text"));
		m_lblDelimiterReplacer.setLabelFor(m_cboDelimiterReplacer);
		m_lblDelimiterReplacer.setDisplayedMnemonic(m_strings.getChar("format.separator.with.shortcut"));
		numericOnlyCheckBox.setToolTipText(m_strings.getString("format.numbersonly.checkbox.tooltip"));
		numericOnlyCheckBox.setMnemonic(m_strings.getChar("format.numbersonly.checkbox.shortcut"));
		numericOnlyCheckBox.setText(m_strings.getString("format.numbersonly.checkbox.text"));
		replaceDelimiterCheckBox.setMnemonic(m_strings.getChar("format.separator.checkbox.shortcut"));
		replaceDelimiterCheckBox.setText(m_strings.getString("format.separator.checkbox.text"));
		m_cboDelimiter.setModel(delimiterComboModel);
		m_cboDelimiter.setMinimumSize(new Dimension(100, 28));
		m_cboDelimiter.setPreferredSize(new Dimension(100, 28));
		// These 81-pixel sizes replace the 100-pixel sizes set on the two lines above.
		m_cboDelimiter.setPreferredSize(new Dimension(81, 28));
		m_cboDelimiter.setMinimumSize(new Dimension(81, 28));
		filterAlphaWordsCheckBox.setText(m_strings.getString("format.filter.checkbox.text"));
		filterAlphaWordsCheckBox.setMnemonic(m_strings.getChar("format.filter.checkbox.shortcut"));
		m_cbEnableLegacyXkey.setText(m_strings.getString("format.legacyxkey.checkbox.text"));
		m_lblReplace.setLabelFor(m_cboDelimiter);
		m_lblReplace.setText(m_strings.getString("format.separator.replace.text"));
		m_lblReplace.setDisplayedMnemonic(m_strings.getChar("format.separator.replace.shortcut"));
		m_pnlDataFormating.setBorder(m_titDataFormat);
		m_pnlDataFormating.setMinimumSize(new Dimension(283, 83));
		m_pnlDataFormating.setPreferredSize(new Dimension(283, 83));
		m_pnlDataFormating.setLayout(gridBagLayout3);
		m_pnlTypingSpeed.setLayout(gridBagLayout4);
		m_pnlTypingSpeed.setBorder(m_titTypingDelay);
		m_lblMinTypingSpeed.setText("0 ms");
		m_lblMaxTypingSpeed.setText("100 ms");
		m_lblTypingDelay1.setText(m_strings.getString("typing.delayinformation1.lbl.text"));
		m_lblTypingDelay2.setText(m_strings.getString("typing.delayinformation2.lbl.text"));
		m_slidTypingDelay.setMinorTickSpacing(10);
		m_slidTypingDelay.setPaintTicks(true);
		m_lblTitle.setFont(new Font("Dialog", Font.BOLD, 18));
		m_lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		m_lblTitle.setHorizontalTextPosition(SwingConstants.CENTER);
		m_lblTitle.setText("X-Key");

		m_txtaDescription.setFont(new Font("Dialog", Font.PLAIN, 12));
		m_txtaDescription.setBorder(null);
		m_txtaDescription.setMaximumSize(new Dimension(99999, 99999));
		m_txtaDescription.setMinimumSize(new Dimension(200, 36));
		m_txtaDescription.setPreferredSize(new Dimension(200, 50));
		m_txtaDescription.setToolTipText("");
		m_txtaDescription.setEditable(false);
		m_txtaDescription.setText(m_strings.getString("instructions.text"));
		m_txtaDescription.setLineWrap(true);
		m_txtaDescription.setWrapStyleWord(true);
		m_txtaDescription.setBackground(getBackground());
		// The macro area and the options area share the extra vertical space about 55 to 45
		// through their weighty values.
		add(macroPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.55, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		macroPanel.add(defineMacroButton,
			new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
		macroPanel.add(newMacroButton,
			new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
		macroPanel.add(deleteMacroButton,
			new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 6), 0, 0));
		macroPanel.add(renameMacroButton,
			new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 10, 6), 0, 0));
		macroPanel.add(runMacroCheckBox,
			new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 6, 6, 6), 0, 0));
		// The list spans rows 4 to 8 in column 0, beside the four buttons stacked in column 1.
		macroPanel.add(macroListScrollPane,
			new GridBagConstraints(0, 4, 1, 5, 5.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 6, 10, 0), 0, 0));
		macroPanel.add(m_lblTitle,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		macroPanel.add(m_txtaDescription,
			new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 6, 3, 6), 0, 0));
		macroListScrollPane.getViewport().add(macroList, null);
		macroListScrollPane.setViewportView(macroList);
		add(delimiterPanel,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.45, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

		// The options area holds three sections: data formatting on the west, typing delay in the
		// centre and colour parsing on the east.
		delimiterPanel.add(m_pnlDataFormating, BorderLayout.WEST);
		m_pnlDataFormating.add(m_cboDelimiterReplacer,
			new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(m_lblDelimiterReplacer,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(numericOnlyCheckBox,
			new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(replaceDelimiterCheckBox,
			new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(m_cboDelimiter,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(filterAlphaWordsCheckBox,
			new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(m_cbEnableLegacyXkey,
			new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlDataFormating.add(m_lblReplace,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 20, 3, 3), 0, 0));
		
		delimiterPanel.add(m_pnlTypingSpeed, BorderLayout.CENTER);
		// Both delay labels share grid cell 0,0; the second one's 20-pixel top inset places it
		// below the first.
		m_pnlTypingSpeed.add(m_lblTypingDelay1,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(0, 10, 40, 10), 0, 0));
		m_pnlTypingSpeed.add(m_lblTypingDelay2,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(20, 10, 40, 10), 0, 0));
		m_pnlTypingSpeed.add(m_slidTypingDelay,
			new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlTypingSpeed.add(m_lblMinTypingSpeed,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, -3));
		m_pnlTypingSpeed.add(m_lblMaxTypingSpeed,
			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		
		// m_pnlReflParsing panel
		
		GridBagLayout gridBagLayout5 = new GridBagLayout();
		
		m_pnlReflParsing = new JPanel();
		m_pnlReflParsing.setLayout(gridBagLayout5);
		m_pnlReflParsing.setBorder(titReflParsing);
		
		m_cbEnableLCHAndDensityOutput = new JCheckBox(m_strings.getString("reflparse.enabled.checkbox.text"));
		m_lblEnableLCHAndDensityOutput2 = new JLabel(m_strings.getString("reflparse.enabled.label2.text"));
		m_lblEnableLCHAndDensityOutput3 = new JLabel(m_strings.getString("reflparse.enabled.label3.text"));
		
		// The checkbox and its two explanation labels share cell 0,0 and are stacked with top
		// insets of 0, 25 and 45.
		m_pnlReflParsing.add(m_cbEnableLCHAndDensityOutput,
			new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlReflParsing.add(m_lblEnableLCHAndDensityOutput2,
			new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(25, 20, 0, 0), 0, 0));
		m_pnlReflParsing.add(m_lblEnableLCHAndDensityOutput3,
			new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(45, 20, 0, 0), 0, 0));

		// Combo of illuminant/observer choices; saveDefaultValues stores the selected item's int
		// value and setDefaultValues maps it back.
		DefaultComboBoxModel illumObserverComboModel = new SortedComboBoxModel(EIlluminantObserver.getIlluminantObserverList());
		m_cboIllumObserver = new JComboBox(illumObserverComboModel);
		m_cboIllumObserver.setPreferredSize(new Dimension(100, 28));
		m_cboIllumObserver.setMinimumSize(new Dimension(100, 28));
		JLabel lblIllumObserver = new JLabel(m_strings.getString("illumobs.label.text"));
		lblIllumObserver.setLabelFor(m_cboIllumObserver);
		
		m_pnlReflParsing.add(m_cboIllumObserver,
			new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlReflParsing.add(lblIllumObserver,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		// Combo of density statuses, persisted by int value in the same way as the
		// illuminant/observer combo.
		DefaultComboBoxModel densityStatusComboModel = new SortedComboBoxModel(EDensityStatus.getDensityStatusList());
		m_cboDensityStatus = new JComboBox(densityStatusComboModel);
		m_cboDensityStatus.setPreferredSize(new Dimension(100, 28));
		m_cboDensityStatus.setMinimumSize(new Dimension(100, 28));
		JLabel lblDensityStatus = new JLabel(m_strings.getString("density.status.label.text"));
		lblDensityStatus.setLabelFor(m_cboDensityStatus);
		
		m_pnlReflParsing.add(m_cboDensityStatus,
			new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		m_pnlReflParsing.add(lblDensityStatus,
			new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

		delimiterPanel.add(m_pnlReflParsing, BorderLayout.EAST);
	}
	/**
	 * Every listener except the colour-output checkbox's only calls saveDefaultValues, so the
	 * properties file is rewritten with all settings on each change.
	 */
	private void addActionListeners()
	{
		renameMacroButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renameMacroButton_actionPerformed(e);
			}
		});
		defineMacroButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				defineMacroButton_actionPerformed(e);
			}
		});
		deleteMacroButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteMacroButton_actionPerformed(e);
			}
		});
		newMacroButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				newMacroButton_actionPerformed(e);
			}
		});
		m_slidTypingDelay.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				saveDefaultValues();
			}
		});
		filterAlphaWordsCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		m_cbEnableLegacyXkey.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		m_cboDelimiter.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		replaceDelimiterCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		numericOnlyCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		m_cboDelimiterReplacer.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
		macroList.addListSelectionListener(new javax.swing.event.ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				saveDefaultValues();
			}
		});
		runMacroCheckBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});

		// The dependent combos are re-enabled or disabled to match the checkbox before the
		// settings are saved.
		m_cbEnableLCHAndDensityOutput.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setLCHAndDensityOutputUI();
				saveDefaultValues();
			}
		});

		m_cboIllumObserver.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});

		m_cboDensityStatus.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveDefaultValues();
			}
		});
	}
	
	
	/**
	 * Sets the enabled state of every component in the colour section except the enable checkbox
	 * and its two labels, which leaves the two combos and their labels.
	 */
	private void setLCHAndDensityOutputUI(boolean bEnabled)
	{
		Component[] components = m_pnlReflParsing.getComponents();
		
		for (int i = 0; i < components.length; i++)
		{
			if (isComponentForEnableLCHAndDensityOutput(components[i]))
			{
				components[i].setEnabled(bEnabled);
			}
		}
	}
	
	
	/**
	 * True for the dependent controls, meaning anything other than the enable checkbox and its two
	 * explanation labels.
	 */
	private boolean isComponentForEnableLCHAndDensityOutput(Component component)
	{
		return component != m_cbEnableLCHAndDensityOutput &&
			component != m_lblEnableLCHAndDensityOutput2 &&
			component != m_lblEnableLCHAndDensityOutput3;
	}
	
	
	/**
	 * Dependents are enabled only when the section itself is enabled and the checkbox is ticked;
	 * for example, an enabled section with the box unticked disables both combos.
	 */
	private void setLCHAndDensityOutputUI()
	{
		boolean selected = m_pnlReflParsing.isEnabled() && m_cbEnableLCHAndDensityOutput.isSelected();
		
		setLCHAndDensityOutputUI(selected);
	}
	
	
	/**
	 * Rebuilds the list from the *.xkm files in the macro directory, turning each file path into a
	 * macro name through Macro.convertFileNameToMacroName.
	 */
	void fillMacroList()
	{
		macroListModel.clear();
		final File MacroDir = new File(Macro.getMacroDirectory());
		File[] macroFiles;
		FilenameFilter fileFilter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".xkm");
			}
		};
		// Get a list of all the macro files
		macroFiles = MacroDir.listFiles(fileFilter);
		// File.listFiles returns null when the path is not a readable directory; the list is then
		// left empty.
		if (macroFiles == null)
		{
			return;
		}
		// Extract the macro name from each file and place it in the list
		int numMacros = macroFiles.length;
		for (int n = 0; n < numMacros; n++)
		{
			String name = Macro.convertFileNameToMacroName(macroFiles[n].toString());
			macroListModel.addElement(name);
		}
	}

	/**
	 * Shows the Edit Macro dialog and allows editing of the specified macro.
	 * @return true if the user clicked the OK button and the macro was saved
	 */
	boolean editTheMacro(String macroName)
	{
		Macro aMacro = Macro.create(macroName);
		DefineMacroDialog dlg =
			new DefineMacroDialog(Parent, m_strings.getString("dialog.editmacro.title"), aMacro);
		if (dlg.doModal())
		{
			try
			{
				// Save the macro to file
				aMacro.save();
				return true;
			}
			catch (IOException ex)
			{
				SourceCode sc = new SourceCode();
				// A save failure is reported through the error sender, and the method falls
				// through to return false.
				m_tcErrorSender.broadcastCriticalError(m_strings.getString("error.savingmacro"), sc.getModuleName(), sc.getModuleLineNumber());
			}
		}
		return false;
	}

	/**
	 * JList reports -1 when nothing is selected; that case sends the no-selection error and
	 * returns false.
	 */
	boolean checkMacroIsSelectedWithMessage()
	{
		boolean isSelected = macroList.getSelectedIndex() >= 0;
		if (!isSelected)
		{
			SourceCode sc = new SourceCode();
			m_tcErrorSender.broadcastCriticalError(m_strings.getString("error.noneselected"), sc.getModuleName(), sc.getModuleLineNumber());
		}
		return isSelected;
	}

	/**
	 * The Edit Macro button was pushed.
	 */
	void defineMacroButton_actionPerformed(ActionEvent event)
	{
		// Verify that a macro is selected before we continue
		if (!checkMacroIsSelectedWithMessage())
		{
			return;
		}
		// Editing keeps the same name, so the list needs no refresh afterwards.
		String macroName = (String)macroList.getSelectedValue();
		editTheMacro(macroName);
	}

	/**
	 * The "New Macro" button was pushed.
	 */
	void newMacroButton_actionPerformed(ActionEvent e)
	{
		// First we have to ask name of the new macro:
		GetMacroNameDialog dlg = new GetMacroNameDialog(Parent, m_strings.getString("dialog.getname.title"));
		// The new name is added to the list only after the edit dialog has saved the macro, so a
		// cancelled or failed definition never appears.
		if (dlg.doModal())
		{
			String strNewMacroName = dlg.getMacroName();
			// Check for the case where this name is already present in the list
			if (isMacroNameAlreadyInList(strNewMacroName))
			{
				return;
			}
			// Show the macro definition dialog
			if (editTheMacro(strNewMacroName))
			{
				// Save the macro name to the macro list
				macroListModel.addElement(dlg.getMacroName());
				// Auto select macro if no other macro is selected
				autoSelectMacro();
			}
		}
	}

	/**
	 * Matching uses DefaultListModel.indexOf, which compares names with equals, so only an exact,
	 * case-sensitive match counts as a duplicate; a match also sends the name-exists error.
	 */
	private boolean isMacroNameAlreadyInList(String strMacro)
	{
		if (macroListModel.indexOf(strMacro) >= 0)
		{
			SourceCode sc = new SourceCode();
			m_tcErrorSender.broadcastCriticalError(m_strings.getString("error.nameexists"), sc.getModuleName(), sc.getModuleLineNumber());
			return true;
		}
		return false;
	}

	/**
	 * @param ConfirmFirst - If true then confirm the operation first.
	 * The string param represents the type of operation being performed, for example "delete"
	 * @return java.io.File - a reference to the currently selected macro file.
	 */
	File getMacroFile(String operationBeingPerformed, boolean ConfirmFirst)
	{
		// Verify that a macro is selected before we continue
		if (!checkMacroIsSelectedWithMessage())
		{
			return null;
		}
		String macroName = (String)macroList.getSelectedValue();
		String format = m_strings.getString("confirmoperation.text.format");
		// The confirmation text gets the operation as {0} and the macro name as {1}; the title
		// gets only the operation.
		String dialogtext = (new MessageFormat(format)).format(new Object [] {operationBeingPerformed, macroName});

		format = m_strings.getString("confirmoperation.title.format");
		String dialogtitle = (new MessageFormat(format)).format(new Object [] {operationBeingPerformed});
		// With ConfirmFirst false the dialog is skipped, although its text is still built.
		if (ConfirmFirst && (JOptionPane.showConfirmDialog(this, dialogtext, dialogtitle,
			JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
		{
			return null;
		}
		String macroFileName = Macro.getFileName(macroName);
		return new File(macroFileName);
	}

	/**
	 * Deletes the selected macro file after confirmation.
	 */
	void deleteMacroButton_actionPerformed(ActionEvent e)
	{
		// Delete asks for confirmation first, unlike rename.
		File macroFile = getMacroFile(m_strings.getString("macrooperation.delete"), true);
		if (macroFile == null)
		{
			return;
		}
		// Now delete the macro file
		if (!macroFile.delete())
		{
			SourceCode sc = new SourceCode();
			// When File.delete returns false, the error is reported and the list is left as it
			// was.
			m_tcErrorSender.broadcastCriticalError(m_strings.getString("error.deletefailed"), sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// Re-build the macro list
		fillMacroList();
	}

	/**
	 * Renames the selected macro file to a name asked from the user.
	 */
	void renameMacroButton_actionPerformed(ActionEvent e)
	{
		// Rename skips the confirmation dialog; the user can still back out by cancelling the name
		// dialog.
		File macroFile = getMacroFile(m_strings.getString("macrooperation.rename"), false);
		if (macroFile == null)
		{
			return;
		}
		// Get the new name
		GetMacroNameDialog dlg =
			new GetMacroNameDialog(Parent, m_strings.getString("macrooperation.rename.dialogtitle"));
		if (!dlg.doModal())
		{
			return;
		}
		String newMacroName = dlg.getMacroName();
		// Check for the case where this name is already present in the list
		// which would be illegal
		if (isMacroNameAlreadyInList(newMacroName))
		{
			return;
		}
		String newMacroFileName = Macro.getFileName(newMacroName);
		// Rename the file
		File newFile = new File(newMacroFileName);
		// File.renameTo reports failure only by returning false, for example when the target
		// exists or cannot be written; the error is then reported and the list is left unchanged.
		if (!macroFile.renameTo(newFile))
		{
			SourceCode sc = new SourceCode();
			m_tcErrorSender.broadcastCriticalError(m_strings.getString("error.renamefailed"), sc.getModuleName(), sc.getModuleLineNumber());
			return;
		}
		// Re-build the macro list
		fillMacroList();
		// The renamed macro is selected again and scrolled into view, since fillMacroList cleared
		// the model.
		macroList.setSelectedValue(dlg.getMacroName(), true);
	}

	/**
	 * Gets macro to execute
	 * @return the Macro or null if running a macro is not enabled
	 */
	private Macro getTheMacro()
	{
		if (!runMacroCheckBox.isSelected())
		{
			return null;
		}
		String macroName = (String)macroList.getSelectedValue();
		return Macro.create(macroName);
	}

	/**
	 * Gets the keycode that a delimiter should be replaced with
	 * @return keycode, or null if none
	 */
	private Keycode getDelimiterReplacement()
	{
		if (replaceDelimiterCheckBox.isSelected() && m_cboDelimiterReplacer.getSelectedIndex() >= 0)
		{
			return (Keycode)m_cboDelimiterReplacer.getSelectedItem();
		}
		return null;
	}

	/**
	 * Gets the delimiter to be replaced
	 * @return the selected delimiter (such as a whitespace or CRLF, etc), or null if none
	 */
	private String getDelimiter()
	{
		if (replaceDelimiterCheckBox.isSelected() && m_cboDelimiter.getSelectedIndex() >= 0)
		{
			String delimiter;
			// Get the selected delimiter
			Keycode kc = (Keycode)m_cboDelimiter.getSelectedItem();

			if (kc.toString().equals("CRLF"))
			{
				delimiter = "\r\n";
			}
			else
			{
				// Can't cast directly to (String)
				char[] chars =
				{
					kc.getChar()
				};
				delimiter = new String(chars);
			}
			return delimiter;
		}
		return null;
	}

	/**
	 * Called when the XDS Driver recevies data from the meter. This function provides all the
	 * functionality of X-Key
	 * 
	 * @param xdsEvent
	 *            the data received from the meter

	 * @return true if message handled
	 */
	public boolean onMessageReceived(MessageReceivedEvent xdsEvent)
	{
		// The wait cursor and the STARTED event are always matched by ENDED and the default cursor
		// on both return paths below.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		m_tcListener.broadcastFrameworkEvent(Instrument.LONG_PROCESS_STARTED, 0, null, "Key press started", "", 0);
		// If the "Run Macro" checkbox is selected then verify that a macro
		// is selected before we continue
		if (runMacroCheckBox.isSelected() && !checkMacroIsSelectedWithMessage())
		{
			m_tcListener.broadcastFrameworkEvent(Instrument.LONG_PROCESS_ENDED, 0, null, "Key press ended", "", 0);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return true;
		}
		String strData = m_tcDecrypter.decryptMessage(xdsEvent);
		// A null or empty decrypted message produces no keystrokes.
		if (strData != null && strData.length() > 0)
		{
			// Get all the options entered in the dialog box
			Keycode delimiterReplacement = getDelimiterReplacement();
			String delimiter = getDelimiter();
			Macro theMacro = getTheMacro();
			
			MessagePusher messagePusher = new MessagePusher();
			
			// Colour output is added only while the section is enabled;
			// getReflectancesWithLCHAndDensity can disable the section itself if the native
			// library is missing.
			if (m_pnlReflParsing.isEnabled())
			{
				strData = getReflectancesWithLCHAndDensity(strData);
			}
			
			messagePusher.push(strData, delimiter,
				delimiterReplacement, theMacro, numericOnlyCheckBox.isSelected(),
				filterAlphaWordsCheckBox.isSelected(), m_slidTypingDelay.getValue(),
				m_cbEnableLegacyXkey.isSelected());
		}
		m_tcListener.broadcastFrameworkEvent(Instrument.LONG_PROCESS_ENDED, 0, null, "Key press ended", "", 0);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Returns true on every path, including when nothing was typed.
		return true;
	}
	
	/**
	 * Enables or disables the whole colour-parsing section, greys its title, and sets the
	 * dependents from the checkbox when enabling or forces them off when disabling.
	 */
	public void setReflectanceConversionEnabled(boolean bEnabled)
	{
		m_pnlReflParsing.setEnabled(bEnabled);
		((TitledBorder)m_pnlReflParsing.getBorder()).setTitleColor(bEnabled ? Color.BLACK : Color.GRAY);
		
		setEnableLCHAndDensityOutputUI(bEnabled);
		
		if (bEnabled)
		{
			setLCHAndDensityOutputUI();
		}
		else
		{
			setLCHAndDensityOutputUI(false);
		}
	}
	
	/**
	 * The enable checkbox and its two labels follow the section state directly, regardless of
	 * whether the box is ticked.
	 */
	private void setEnableLCHAndDensityOutputUI(boolean bEnabled)
	{
		m_cbEnableLCHAndDensityOutput.setEnabled(bEnabled);
		m_lblEnableLCHAndDensityOutput2.setEnabled(bEnabled);
		m_lblEnableLCHAndDensityOutput3.setEnabled(bEnabled);
	}
	
	/**
	 * Returns the data unchanged when the output checkbox is off. If the parser cannot be created,
	 * it disables the section so later messages skip this step and still returns the original
	 * data.
	 */
	private String getReflectancesWithLCHAndDensity(String data)
	{
		if (m_cbEnableLCHAndDensityOutput.isSelected())
		{
			ReflectanceParser parser = createReflectanceParser(this);
			
			if (parser != null)
			{
				return parser.getReflectancesWithLabchAndDensities(data,
					(EIlluminantObserver)m_cboIllumObserver.getSelectedItem(),
					(EDensityStatus)m_cboDensityStatus.getSelectedItem());
			}
			else
			{
				// The conversion library is unavailable, so disable the LCH and Density Output UI.
				setReflectanceConversionEnabled(false);
			}
		}
		
		return data;
	}
	
	/**
	 * Loads the native colour library once and caches a ReflectanceParser in the static field. A
	 * "/" file separator selects ColorLibIII; any other separator selects ColorLibJNI.
	 */
	private ReflectanceParser createReflectanceParser(JComponent parent)
	{
		if (s_reflectanceParser == null)
		{
			try
			{
				// Load the native library depending on the platform's file separator
				String seperator=System.getProperty("file.separator");
				if (seperator.equals("/"))
				{
					System.loadLibrary("ColorLibIII");
				}
				else
				{
					System.loadLibrary("ColorLibJNI");
				}
			}
			catch (Throwable th)
			{
				logger.log(Level.WARNING, "Problem loading ColorLibJNI: " + th);
				
				// The error dialog is queued on the event thread so it appears after the current
				// processing finishes, not in the middle of it.
				EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(parent,
								"Problem loading ColorLibJNI.  Ensure that ColorLib framework is installed correctly.",
								"Error", JOptionPane.ERROR_MESSAGE);
						}
					} );
				
				// The static field stays null, so the next call tries the load again.
				return null;
			}
			
			s_reflectanceParser = new ReflectanceParser(new ColorConversion());
		}
		
		return s_reflectanceParser;
	}

	/**
	 * Set up all the controls from the saved properties
	 *  
	 */
	private void setDefaultValues()
	{
		AppProperties.load();
		int iVal;
		iVal = AppProperties.getIntProperty("TypingDelay");
		if (iVal < 0)
		{
			iVal = 10;
		}
		m_slidTypingDelay.setValue(iVal);
		replaceDelimiterCheckBox.setSelected(AppProperties.getBooleanProperty("IsReplaceDelimiterOn"));
		boolean bRunXkeyMacro = AppProperties.getBooleanProperty("RunXkeyMacro");
		runMacroCheckBox.setSelected(bRunXkeyMacro);
		//It's possible that there isn't a previously selected macro
		int iSelectedIndexMacro = AppProperties.getIntProperty("XKeyMacroIndex");
		if (iSelectedIndexMacro >= 0)
		{
			// JList ignores an index that is not smaller than the list size, so a stale index
			// simply leaves nothing selected.
			macroList.setSelectedIndex(iSelectedIndexMacro);
		}
		else
		{
			// With no saved index, the first macro is selected if any exist.
			autoSelectMacro();
		}
		numericOnlyCheckBox.setSelected(AppProperties.getBooleanProperty("IsNumericOnlyOn"));
		filterAlphaWordsCheckBox.setSelected(AppProperties.getBooleanProperty("IsFilterAlphaWordsOn"));
		m_cbEnableLegacyXkey.setSelected(AppProperties.getBooleanProperty("IsXKeyLegacyModeOn"));
		//It's possible that there isn't a previously selected index
		int iSelectedIndexDelimiter = AppProperties.getIntProperty("XKeyDelimitersIndex");
		if (iSelectedIndexDelimiter < 0)
		{
			iSelectedIndexDelimiter = 0;
		}
		// JComboBox.setSelectedIndex throws for an index beyond its item count, which the
		// constructor's catch would then print.
		m_cboDelimiter.setSelectedIndex(iSelectedIndexDelimiter);
		//It's possible that there isn't a previously selected index
		int iSelectedIndexReplacer = AppProperties.getIntProperty("XKeyReplaceIndex");
		if (iSelectedIndexReplacer < 0)
		{
			iSelectedIndexReplacer = 0;
		}
		m_cboDelimiterReplacer.setSelectedIndex(iSelectedIndexReplacer);
		
		
		// Color Data Parsing section
		
		m_cbEnableLCHAndDensityOutput.setSelected(AppProperties.getBooleanProperty("EnableLCHAndDensityOutput"));
		
		int iEnumValue = AppProperties.getIntProperty("IllumObserver");
		if (iEnumValue < 0)
		{
			// Defaults to D50_2 when no illuminant/observer has been saved.
			iEnumValue = EIlluminantObserver.D50_2.getValue();	// default
		}
		
		m_cboIllumObserver.setSelectedItem(EIlluminantObserver.getIlluminantObserverEnum(iEnumValue));
		
		iEnumValue = AppProperties.getIntProperty("DensityStatus");
		if (iEnumValue < 0)
		{
			// Defaults to STATUS_T when no density status has been saved.
			iEnumValue = EDensityStatus.STATUS_T.getValue();	// default
		}
		
		m_cboDensityStatus.setSelectedItem(EDensityStatus.getDensityStatusEnum(iEnumValue));
		
		// Brings the dependent combos in line with the loaded checkbox; while the section is still
		// disabled they stay disabled.
		setLCHAndDensityOutputUI();
	}

	/**
	 * Save values to the properties store for the settings we have
	 */
	private void saveDefaultValues()
	{
		//Save the xkey related properties.
		int iValue = m_slidTypingDelay.getValue();
		AppProperties.setIntProperty("TypingDelay", iValue);
		AppProperties.setBooleanProperty("IsReplaceDelimiterOn", replaceDelimiterCheckBox.isSelected());
		AppProperties.setBooleanProperty("RunXkeyMacro", runMacroCheckBox.isSelected());
		AppProperties.setBooleanProperty("IsNumericOnlyOn", numericOnlyCheckBox.isSelected());
		AppProperties.setBooleanProperty("IsFilterAlphaWordsOn", filterAlphaWordsCheckBox.isSelected());
		AppProperties.setBooleanProperty("IsXKeyLegacyModeOn", m_cbEnableLegacyXkey.isSelected());
		// The macro is stored by list position, not by name.
		AppProperties.setIntProperty("XKeyMacroIndex", macroList.getSelectedIndex());
		AppProperties.setIntProperty("XKeyDelimitersIndex", m_cboDelimiter.getSelectedIndex());
		AppProperties.setIntProperty("XKeyReplaceIndex", m_cboDelimiterReplacer.getSelectedIndex());
		
		
		// Color Data Parsing section
		
		AppProperties.setBooleanProperty("EnableLCHAndDensityOutput", m_cbEnableLCHAndDensityOutput.isSelected());
		
		AppProperties.setIntProperty("IllumObserver", ((EIlluminantObserver) m_cboIllumObserver.getSelectedItem()).getValue());
		
		AppProperties.setIntProperty("DensityStatus", ((EDensityStatus) m_cboDensityStatus.getSelectedItem()).getValue());
		
		//Now save all properties back to the settings file.
		AppProperties.save();
	}
	/**
	 * Selects the first macro only when the list has entries and nothing is selected, so an
	 * existing choice is never overridden.
	 */
	private void autoSelectMacro()
	{
		if ((macroListModel.getSize() > 0) && macroList.isSelectionEmpty())
		{
			macroList.setSelectedIndex(0);
		}
	}
	
	/**
	 * Standalone demo using the no-argument constructor, with the colour section enabled so all
	 * three option sections can be seen.
	 */
	public static void main(String[] args)
	{
		javax.swing.JFrame frame = new javax.swing.JFrame("Demo");
		MainPanel jp = new MainPanel();
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(jp);
		
		jp.setReflectanceConversionEnabled(true);
		
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
