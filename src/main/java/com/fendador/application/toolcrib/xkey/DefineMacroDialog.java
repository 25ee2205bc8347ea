/*
 * Swing dialog that edits a Macro as an ordered list of keystrokes. The constructor hands the
 * macro to a MacroModel, and jbInit builds the layout and wires each button and the list to a
 * handler; then the first entries are selected. The JList shows the model, and getCurrentKeystroke
 * composes each keystroke from the combo box of movement keys plus the Ctrl and Shift toggles. The
 * add, insert, remove and update handlers change the model at the list selection and then call
 * updateEditingUi. updateEditingUi copies the selected keystroke back into the toggles and combo
 * box, and enables the editing buttons only while a row is selected.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.JDialogEx;
import com.fendador.swing.SortedComboBoxModel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * The dialog for defining the Macro.
 */
public class DefineMacroDialog extends JDialogEx
{
    /**
     * Resource bundle base name from which jbInit loads every label text and mnemonic of the
     * dialog.
     */
    public static final String XKEY_DEFINEMACRODIALOG_STRINGS = "com.fendador.application.toolcrib.i18n.xkey_definemacrodialog";
    
    /**
     * The only keys offered in the keystroke combo box; Ctrl and Shift come from the toggle
     * buttons, so a keystroke built here holds one of these keys plus either, both or neither
     * modifier.
     */
    private static final Keycode[] MOVEMENT_KEY_KEYCODE = {Keycode.LEFT, Keycode.RIGHT, Keycode.UP, Keycode.DOWN, Keycode.HOME, Keycode.END, Keycode.TAB};

    /**
     * Constructor that allows the editing of a Macro that is presented.  
     * @param owner The owner of the dialog
     * @param title The title of the dialog
     * @param macroToEdit The macro that is being edited
     */
    public DefineMacroDialog(JFrame owner, String title, Macro macroToEdit)
    {
        super(owner, title);
        // Field initializers have already run once super returns, so theMacroModel exists here,
        // before jbInit installs it as the list model.
        theMacroModel.setMacro(macroToEdit);
        
        try
        {
            // Any exception while building the UI is printed and swallowed, so the dialog still
            // opens, possibly only partly built.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }//try
        
        // The combo starts on its first entry so getCurrentKeystroke has a key even before a row
        // is chosen.
        keystrokeComboBox.setSelectedIndex(0);
        // Selecting row 0 fires the selection listener, which loads the first keystroke into the
        // controls; on an empty macro JList ignores index 0, and the explicit updateEditingUi call
        // then leaves the editing buttons disabled.
        displayMacroList.setSelectedIndex(0);
        // Replaces the placeholder text that jbInit read from the bundle; this must come after
        // jbInit or the bundle text would remain.
        MacroName.setText(macroToEdit.getName());
        updateEditingUi();
        displayMacroList.requestFocus();
    }//constructor(...)

    private void jbInit() throws Exception
    {
        // The bundle must load first, because every setText and setMnemonic below reads from
        // m_strings.
        m_strings = new ToolCribBundle(XKEY_DEFINEMACRODIALOG_STRINGS);
        titledBorder1 = new TitledBorder("");
        dlgPanel.setLayout(dlgPanelGridBagLayout);
        holderPanel.setLayout(holderPanelLayout);
        // These setNextFocusableComponent calls fix the Tab order: list, combo box, Ctrl, Shift,
        // add, remove, insert, update.
        keystrokeComboBox.setNextFocusableComponent(ctrlToggleButton);
        ctrlToggleButton.setNextFocusableComponent(shiftToggleButton);
        shiftToggleButton.setNextFocusableComponent(addKeystrokeButton);
        // The editing buttons are not default-capable, so Enter stays with OK, which is made the
        // default button at the end of jbInit.
        addKeystrokeButton.setDefaultCapable(false);
        addKeystrokeButton.setNextFocusableComponent(removeKeystrokeButton);
        removeKeystrokeButton.setDefaultCapable(false);
        removeKeystrokeButton.setNextFocusableComponent(insertKeystrokeButton);
        insertKeystrokeButton.setDefaultCapable(false);
        insertKeystrokeButton.setNextFocusableComponent(updateKeystrokeButton);
        // Insert, Cancel and OK keep this fixed mnemonic, because no shortcut is read from the
        // bundle for them below.
        insertKeystrokeButton.setMnemonic('0');
        displayMacroList.setNextFocusableComponent(keystrokeComboBox);
        editPanel.setRequestFocusEnabled(false);
        macroLabel.setRequestFocusEnabled(false);
        MacroName.setRequestFocusEnabled(false);
        displayMacroScrollPane.setNextFocusableComponent(displayMacroList);
        defineKeystrokePanel.setRequestFocusEnabled(false);
        addRemoveKeystrokePanel.setRequestFocusEnabled(false);
        updateKeystrokeButton.setDefaultCapable(false);
        cancelButton.setMnemonic('0');
        cancelButton.setDefaultCapable(false);
        okButton.setMnemonic('0');
        dlgPanel.add(holderPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        holderPanel.add(editPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 9.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        editPanel.setLayout(editPanelLayout);
        editPanel.setBorder(BorderFactory.createEtchedBorder());
        editPanel.add(macroLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        macroLabel.setText(m_strings.getString("edit.label.text"));
        macroLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        macroLabel.setHorizontalAlignment(SwingConstants.CENTER);
        editPanel.add(MacroName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        MacroName.setFont(new Font("Dialog", Font.PLAIN, 18));
        MacroName.setText(m_strings.getString("name.text"));
        // The list's column has weightx 9.0 against 1.0 for the keystroke panel's column, so spare
        // width is split 9:1; for example, 100 spare pixels give 90 to the list and 10 to the
        // controls. The list spans two rows, beside both the keystroke panel and the button panel.
        editPanel.add(displayMacroScrollPane, new GridBagConstraints(0, 1, 1, 2, 9.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 0, 0));
        displayMacroScrollPane.getViewport().add(displayMacroList, null);
        // Because the list views theMacroModel, the later casts of displayMacroList.getModel() to
        // MacroModel reach this same object.
        displayMacroList.setModel(theMacroModel);
        // Single selection makes getSelectedIndex the one row that insert, remove and update act
        // on.
        displayMacroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        displayMacroList.addListSelectionListener(
            new javax.swing.event.ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    displayMacroList_SelChanged(e);
                }
            }
        );
        editPanel.add(defineKeystrokePanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        defineKeystrokePanel.setBorder(BorderFactory.createRaisedBevelBorder());
        defineKeystrokePanel.setLayout(gridBagLayout1);
        // Replaces the empty SortedComboBoxModel given in the field initializer with the model
        // holding the movement keys.
        keystrokeComboBox.setModel(keystrokeComboModel);
        defineKeystrokePanel.add(keystrokeComboBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 3, 6), 0, 0));
        defineKeystrokePanel.add(ctrlToggleButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 6, 3), 0, 0));
        defineKeystrokePanel.add(shiftToggleButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 6, 6), 0, 0));
        ctrlToggleButton.setText(m_strings.getString("button.control.text"));
        ctrlToggleButton.setMnemonic(m_strings.getChar("button.control.shortcut"));
        shiftToggleButton.setText(m_strings.getString("button.shift.text"));
        shiftToggleButton.setMnemonic(m_strings.getChar("button.shift.shortcut"));
        editPanel.add(addRemoveKeystrokePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        addRemoveKeystrokePanel.setLayout(addRemoveKeystrokeLayout);
        addRemoveKeystrokePanel.add(addKeystrokeButton, new GridBagConstraints(0, 0, 1, 1, 2.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 3), 0, 0));
        addKeystrokeButton.setText(m_strings.getString("button.addkeystroke.text"));
        addKeystrokeButton.setMnemonic(m_strings.getChar("button.addkeystroke.shortcut"));
        addKeystrokeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addKeystrokeButton_actionPerformed(e);
                }
            }
        );
        addRemoveKeystrokePanel.add(removeKeystrokeButton, new GridBagConstraints(1, 0, 1, 2, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 3, 0, 6), 0, 0));
        removeKeystrokeButton.setText(m_strings.getString("button.removekeystroke.text"));
        removeKeystrokeButton.setMnemonic(m_strings.getChar("button.removekeystroke.shortcut"));
        removeKeystrokeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeKeystrokeButton_actionPerformed(e);
                }
            }
        );
        addRemoveKeystrokePanel.add(insertKeystrokeButton, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 6, 6, 3), 0, 0));
        insertKeystrokeButton.setText(m_strings.getString("button.insertkeystroke.text"));
        insertKeystrokeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    insertKeystrokeButton_actionPerformed(e);
                }
            }
        );
        addRemoveKeystrokePanel.add(updateKeystrokeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 6, 6), 0, 0));
        updateKeystrokeButton.setText(m_strings.getString("button.updatekeystroke.text"));
        updateKeystrokeButton.setMnemonic(m_strings.getChar("button.updatekeystroke.shortcut"));
        updateKeystrokeButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    updateKeystrokeButton_actionPerformed(e);
                }
            }
        );
        dlgPanel.add(okCancelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 0, 6, 0), 0, 0));
        // A default GridLayout puts both buttons in one row at equal width with a 4 pixel gap;
        // Cancel is added first, so it sits left of OK.
        okCancelPanel.setLayout(okCancelPanelGridLayout);
        okCancelPanelGridLayout.setHgap(4);
        okCancelPanel.add(cancelButton, null);
        cancelButton.setText(m_strings.getString("button.cancel.text"));
        cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cancelButton_actionPerformed(e);
                }
            }
        );
        okCancelPanel.add(okButton, null);
        okButton.setText(m_strings.getString("button.ok.text"));
        okButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    okButton_actionPerformed(e);
                }
            }
        );
        getContentPane().add(dlgPanel);
        // Makes Enter trigger OK from anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
    }

    void okButton_actionPerformed(ActionEvent e)
    {
        doOk();
    } //end okButton_actionPerformed(ActionEvent e)

    void cancelButton_actionPerformed(ActionEvent e)
    {
        doCancel();
    } //end cancelButton_actionPerformed(ActionEvent e)

    void addKeystrokeButton_actionPerformed(ActionEvent e)
    {
        // -1 is passed in place of a list position, and the last row is then selected; for
        // example, a macro now holding 4 keystrokes gets index 3 selected, which reloads the
        // controls from it.
        addCurrentKeystrokeToModel(-1);
        displayMacroList.setSelectedIndex(getMacroKeystrokeCount()-1);
        updateEditingUi();
    }

    void insertKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        // Insert, remove and update need a selected row and do nothing without one.
        if (index < 0)
        {
            return;
        }//if
        addCurrentKeystrokeToModel(index);
        // Re-selecting the same index may fire no selection event, so updateEditingUi is called
        // directly to refresh the buttons and toggles.
        displayMacroList.setSelectedIndex(index);
        updateEditingUi();
    }

    void removeKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        if (index < 0)
        {
            return;
        }//if
        removeKeystrokeFromModel(index);
        // Moves the selection up one row, clamped at 0: removing row 2 selects row 1, and removing
        // row 0 selects the new first row; once the list is empty, JList ignores index 0.
        displayMacroList.setSelectedIndex(Math.max(index-1, 0));
        updateEditingUi();
    }

    void updateKeystrokeButton_actionPerformed(ActionEvent e)
    {
        int index = displayMacroList.getSelectedIndex();
        if (index < 0)
        {
            return;
        }//if
        // Update is a replace: removing first keeps the index pointing at the old keystroke, so
        // the current one is added back at the same position.
        removeKeystrokeFromModel(index);
        addCurrentKeystrokeToModel(index);
        displayMacroList.setSelectedIndex(index);
        updateEditingUi();
    }

    void displayMacroList_SelChanged(ListSelectionEvent e)
    {
        // Skips the interim events of a mouse drag and refreshes once the selection settles.
        if (!e.getValueIsAdjusting())
        {
            updateEditingUi();
        }//if
        getCurrentKeystroke();
    } //end displayMacroList_SelChanged(ListSelectionEvent e)


    void removeKeystrokeFromModel(int index)
    {
        // get the custom model from the display maro list.
        MacroModel theModel = (MacroModel)displayMacroList.getModel();
        theModel.remove(index); // Remove the keystroke from the model/macro.
    }

    void addCurrentKeystrokeToModel(int index)
    {
        // get the custom model from the display maro list.
        MacroModel theModel = (MacroModel)displayMacroList.getModel();
        // A fresh Keystroke is built from the toggles and combo box at the moment of the click.
        theModel.add(index, getCurrentKeystroke());
    }

    void updateEditingUi()
    {
        // All flags start false, so with no selected row the remove, insert and update buttons are
        // disabled and both toggles are cleared, while the combo box keeps its choice; the add
        // button is never changed here.
        boolean removeEnabled = false;
        boolean insertEnabled = false;
        boolean updateEnabled = false;
        boolean shiftSelected = false;
        boolean crtlSelected = false;
        
        int index = displayMacroList.getSelectedIndex();
        if (index >= 0)
        {
            // get the custom model from the display macro list.
            MacroModel theModel = (MacroModel)displayMacroList.getModel();
            
            // Get the keystroke at the index of the list.
            Keystroke ks = (Keystroke) theModel.getElementAt(index);
            // A null element leaves everything disabled, the same as having no selection.
            if (ks != null)
            {
                removeEnabled = true;
                insertEnabled = true;
                updateEnabled = true;
                // Maps a stored keystroke back onto the controls: CONTROL and SHIFT set their
                // toggles, and any other keycode becomes the combo selection, with the last one
                // winning. For example, stored CONTROL, SHIFT, HOME selects both toggles and HOME.
                Keycode[] keycodes = ks.getKeycodes();
                int numKeycodes = keycodes.length;
                for (int keyStrokeIndex = 0; keyStrokeIndex < numKeycodes; keyStrokeIndex++)
                {
                    if (keycodes[keyStrokeIndex].equals(Keycode.CONTROL))
                    {
                        crtlSelected = true;
                    }//if
                    else if (keycodes[keyStrokeIndex].equals(Keycode.SHIFT))
                    {
                        shiftSelected = true;
                    }//else if
                    else
                    {
                        keystrokeComboBox.setSelectedItem(keycodes[keyStrokeIndex]);
                    }//else
                }//for
            }
        }//if
        removeKeystrokeButton.setEnabled(removeEnabled);
        insertKeystrokeButton.setEnabled(insertEnabled);
        updateKeystrokeButton.setEnabled(updateEnabled);
        shiftToggleButton.setSelected(shiftSelected);
        ctrlToggleButton.setSelected(crtlSelected);
    }

    private Keystroke getCurrentKeystroke()
    {
        // Keycodes are added in the order CONTROL, SHIFT, key, the same ones updateEditingUi reads
        // back; for example, Ctrl on, Shift off and TAB chosen gives CONTROL, TAB.
        Keystroke ks = new Keystroke();
        if (ctrlToggleButton.isSelected())
        {
            ks.addKeycode(
                Keycode.CONTROL);
        }//if
        if (shiftToggleButton.isSelected())
        {
            ks.addKeycode(Keycode.SHIFT);
        }//if
        Keycode kc = (Keycode)keystrokeComboBox.getSelectedItem();
        ks.addKeycode(kc);
        return ks;
    }//private Keystroke getCurrentKeystroke()

    int getMacroKeystrokeCount()
    {
        // The count comes from the list's model, which is theMacroModel.
        return displayMacroList.getModel().getSize();
    }
    
    /**
     * Make sure the focus is set on startup.
     */
    protected void onInitDialog()
    {
        // Focus goes to the keystroke combo box here, whereas the constructor asked for it on the
        // macro list.
        keystrokeComboBox.requestFocus();
    }

    JPanel dlgPanel = new JPanel();
    GridBagLayout dlgPanelGridBagLayout = new GridBagLayout();
    JPanel editPanel = new JPanel();
    GridBagLayout editPanelLayout = new GridBagLayout();
    JPanel holderPanel = new JPanel();
    GridBagLayout holderPanelLayout = new GridBagLayout();
    JLabel macroLabel = new JLabel();
    JLabel MacroName = new JLabel();
    JScrollPane displayMacroScrollPane = new JScrollPane();
    JList displayMacroList = new JList();
    JPanel defineKeystrokePanel = new JPanel();
    JComboBox keystrokeComboBox = new JComboBox(new SortedComboBoxModel());
    JToggleButton shiftToggleButton = new JToggleButton();
    JToggleButton ctrlToggleButton = new JToggleButton();
    JPanel addRemoveKeystrokePanel = new JPanel();
    GridBagLayout addRemoveKeystrokeLayout = new GridBagLayout();
    JButton addKeystrokeButton = new JButton();
    JButton removeKeystrokeButton = new JButton();
    JButton insertKeystrokeButton = new JButton();
    JButton updateKeystrokeButton = new JButton();
    JPanel okCancelPanel = new JPanel();
    GridLayout okCancelPanelGridLayout = new GridLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    /**
     * Holds the macro being edited; the constructor gives it the macro before jbInit sets it as
     * the list model.
     */
    MacroModel theMacroModel = new MacroModel();
    /**
     * Holds the entries of MOVEMENT_KEY_KEYCODE and is installed on keystrokeComboBox in jbInit.
     */
    DefaultComboBoxModel keystrokeComboModel = new SortedComboBoxModel(MOVEMENT_KEY_KEYCODE);
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TitledBorder titledBorder1;
    ToolCribBundle m_strings;
                  
}//end public class DefineMacroDialog extends JDialogEx
