/*
 * Provides a Swing side panel that edits the parameters of the request behind whichever node is
 * selected in a linked-list tree. At construction it sorts every reference parameter from the MDMA
 * service by tab and group. It then builds two editors: a flat grid for the "LinkedList" tab and
 * collapsible task panes, one per group, for the "LinkedNode" tab. A tree selection picks which
 * editor is shown, writes the node path into the header label and reloads the widgets from the
 * selected request. Edits come from text fields on key release and from combo boxes on action,
 * pass through doAction, and are written into the request; for a list node they also go into the
 * request set's common parameters, after which the widgets are refreshed.
 */
package com.st.microxplorer.plugins.ip.linkedlist;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.MDMARequestSet;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class LinkedListSettingsRightPanel extends JPanel implements ActionListener, PropertyChangeListener, FocusListener, KeyListener,TreeSelectionListener{

       /**
        * Source of the current selection; every lookup of the request being edited goes through
        * its last selected path component.
        */
       private final LinkedListTree tree;
    /**
     * Supplies the reference parameter definitions used to build the widgets, and the type lookup
     * used when an empty text value is entered.
     */
    private final MDMAService mdma;
    private JLabel labelNodeInfo;
    private DefaultMutableTreeNode currentNode;
    
    /**
     * Maps each "LinkedNode" group name to the RefParameters the service actually returned for it;
     * used to decide whether a group's task pane is shown.
     */
    private Map <String,List<RefParameter>> parametersByGroupMap;
    private JPanel linkedListPanel;
    
    
    private JPanel linkedNodePanel;
    
    /**
     * Each component in these two lists is named after its parameter, so refreshSelectedPanel can
     * look up the parameter from the component alone.
     */
    private List<Component> linkedNodePanelComponents ;  
    private List<Component> linkedListPanelComponents ;
    
    /**
     * Tab name to group name to parameter names, filled by discoverTabNames before any widget is
     * built.
     */
    private ParametersGroup mapOfParametersGroups;
    /**
     * One pane per "LinkedNode" group, each named after its group so refreshSelectedPanel can
     * match them by name.
     */
    private List<JXTaskPane> groupTaskPanes;
    
    private STScrollPane linkedNodePanelScrollPane;
    

    /**
     * Shown in the header when the selected path has nothing below the root; also compared against
     * to decide whether a tooltip is set.
     */
    private String NO_SELECTION = "No Selection";
    
    /**
     * Two-level insertion-ordered map (tab, then group, then parameter names); the LinkedHashMaps
     * keep discovery order, so widgets appear in the order the service listed the parameters.
     */
    public class ParametersGroup extends LinkedHashMap<String, Map<String, List<String>>> {
        
        
        /**
         * Creates the tab and group entries on demand. A name already in the group is ignored, so
         * adding "A" twice to tab T, group G leaves G as [A].
         */
        public void addParameterToGroup(String tabName, String groupName, String paramName) {
            Map <String, List<String>> tabElem = get(tabName);
            if (tabElem == null) {
                List<String> list = new ArrayList<String>();
                list.add(paramName);
                Map <String, List<String>> map = new LinkedHashMap<String, List<String>>();
                map.put(groupName, list);
                put(tabName, map);
            }
            else {
                List<String> groupElem = tabElem.get(groupName);
                if (groupElem==null) {
                    List<String> list = new ArrayList<String>();
                    list.add(paramName);
                    tabElem.put(groupName, list);
                }
                else {
                    if (!groupElem.contains(paramName)) {
                        groupElem.add(paramName);
                    }
                }
            }
        }
        
        /**
         * Flattens every group of the tab, in group order and then parameter order; the tab must
         * already be present in the map.
         */
        public List<String> getParametersFromTab(String tab) {
            ArrayList<String> params = new ArrayList<String>();
            Map <String, List<String>> tabElem = get(tab);
            List<String> myList = tabElem.keySet().stream().collect(Collectors.toList());
            for (String group : myList) {
                params.addAll(tabElem.get(group));
            }
            return params;
        }
        
        /**
         * Returns a fresh list holding the group's names, so callers can add to it without
         * touching the stored group; the tab and group must both exist.
         */
        public List<String> getParametersFromGroup(String tab, String group) {
            ArrayList<String> params = new ArrayList<String>();
            Map <String, List<String>> tabElem = get(tab);
            params.addAll(tabElem.get(group));
            return params;
        }
        
        /**
         * Group names of the tab in insertion order, as a new list.
         */
        public List<String> getGroupsFromTab(String tab) {
            Map <String, List<String>> tabElem = get(tab);
            return tabElem.keySet().stream().collect(Collectors.toList());
        }
    }

    
    /**
     * Construction order matters: the grouping map must be filled before the builders read it, and
     * both editors start hidden until a node is selected.
     */
    LinkedListSettingsRightPanel(LinkedListTree tree, MDMAService mdmaService) {    
        this.tree = tree;        
        
        this.setLayout(new BorderLayout ()); 
        
        // Registers for selection events so valueChanged drives which editor is visible.
        tree.addTreeSelectionListener(this);  
        this.mdma= mdmaService;
        
        parametersByGroupMap = new HashMap<String,List<RefParameter>>();
        mapOfParametersGroups= new ParametersGroup();
        // Must run before addComponents, because both panel builders read mapOfParametersGroups.
        discoverTabNames();
        addComponents();
        linkedListPanel.setVisible(false);
        linkedNodePanelScrollPane.setVisible(false);
        setBorder (BorderFactory.createLineBorder (Color.black, 2));
        
    }

    /**
     * Combo boxes, and text fields when Enter is pressed, route here with keyReleased false.
     */
    @Override
    public void actionPerformed(ActionEvent e) {      
        
        Object source = e.getSource();           
        doAction(source,false);
    }
    
   
    @Override
    public void propertyChange(PropertyChangeEvent evt) {      

    }
    
    @Override
    public void focusGained(FocusEvent e) {       
        
    }

    @Override
    public void focusLost(FocusEvent e) {       
        
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {       

        
        // Navigation keys only move the caret, so they skip the write and the refresh.
        if (e.getKeyCode()==KeyEvent.VK_RIGHT ||e.getKeyCode()==KeyEvent.VK_LEFT ||e.getKeyCode()==KeyEvent.VK_UP||e.getKeyCode()==KeyEvent.VK_DOWN||e.getKeyCode()==KeyEvent.VK_HOME) return;
          
        // The caret position is saved because refresh calls setText on the field, which moves the
        // caret; restoring it keeps the user's typing position.
        int caretPos=0;
        if (e.getSource()instanceof JTextField) {
            caretPos=((JTextField)e.getSource()).getCaretPosition();
        }
        
               
        doAction(e.getSource(),true);
        
        if (e.getSource()instanceof JTextField) {
             ((JTextField)e.getSource()).setCaretPosition(caretPos);
        }
       
    }
    
    void setValues() {
    
    }
    
    /**
     * Dispatches on the widget type; each setter reads the parameter name from the widget's name.
     */
    private void doAction(Object source, boolean keyReleased) {     
        
        if (source instanceof JTextField) {
            
            setTextFieldValue(((JTextField)source).getName(),(JTextField)source,keyReleased);
            // Editing a name field changes how the tree shows the node, so nodeChanged asks the
            // tree to render it again. It is deferred with invokeLater so it runs after the
            // current event finishes.
            if (keyReleased && ((((JTextField)source).getName().equals ("LL_NAME") || ((JTextField)source).getName().equals ("NODE_NAME")))) {
                
                SwingUtilities.invokeLater(new Runnable() {
                @Override
                    public void run() {
                        
                        DefaultMutableTreeNode node =(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();         
                        ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
                    }
                });
                
            }
            
        }
        else if (source instanceof JComboBox) {
            setComboBoxValue(((JComboBox)source).getName(),(JComboBox)source) ;
        }
        
       
        
         // Runs whether or not the value was accepted, so every widget is re-synced from the
         // request, including ones whose options depend on the edited value.
         refresh();
        
    }
    
    /**
     * Writes a non-empty value only when it differs from the stored one. An empty value is written
     * only for a "StringRW" parameter. Returns true whenever getValue produced a value, even when
     * nothing changed.
     */
    private boolean setTextFieldValue(String param,JTextField textfield, boolean keyReleased) {
        
        MDMARequest request=getSelectedRequest();
        if (request!=null && textfield.getText()!=null) {
     
            String value = getValue(request,param,textfield.getText(),keyReleased);                          
            if (value!=null) {
                
                if (!value.isEmpty())   {
                   String currentValue=request.getRequestParameterValue(param);
                   if (!currentValue.equals(value))  {  
                        request.setRequestParameterValue(param, value);
                        MDMARequestSet reqset  = getSelectedRequestSet();
                        if (reqset!=null ) {
                            // For a list node this keeps the request set's common parameter in
                            // step. getSelectedRequestSet gives null for a request node, so node
                            // edits touch only that node's request.
                            reqset.updateCommonParameter(param,value);
                       }
                    }                
                }
                else if ( value.isEmpty()) {
                    RefParameter refParam = mdma.getParameter(param);
                    if (refParam!=null) {
                        if (refParam.getType().equals("StringRW")) {
                            request.setRequestParameterValue(param, value);
                            MDMARequestSet reqset  = getSelectedRequestSet();
                            if (reqset!=null ) {
                                reqset.updateCommonParameter(param,value);
                            }
                        }
                    }
                }
                
                return true;
            }
        }
        // Input that getValue rejected is replaced by the stored value of the parameter.
        textfield.setText(request.getRequestParameterValue(textfield.getName()));
        return false;
        
    }
    
    /**
     * The combo shows comments; getValue maps the chosen comment back to the stored value. Returns
     * true only when the request actually changed.
     */
    private boolean setComboBoxValue(String param,JComboBox combo) {
        
        MDMARequest request=getSelectedRequest();
        if (request==null  ) return false;
        
        // An empty combo has no selection, so there is nothing to write.
        if (combo.getSelectedItem()==null) return false;
        
        String value = getValue(request,param,(String)combo.getSelectedItem(),false);        
        
        if (value!=null)  {
            
            String currentValue=request.getRequestParameterValue(param);
            if (!currentValue.equals(value))   {
                request.setRequestParameterValue(param, value);
                MDMARequestSet reqset  = getSelectedRequestSet();
                if (reqset!=null ) {
                    reqset.updateCommonParameter(param,value);
                }
                
              
                return true;
            }
            
        }
        
        return false;
        
    }
    
    
    /**
     * `comment` is the text as displayed. Integer text passes through once checked, "StringRW"
     * text is kept verbatim, and any other type is looked up by comment. For example, if a
     * possible value has comment "Enabled" and value "1", the text "Enabled" returns "1", and text
     * matching no comment returns null.
     */
    private String getValue(MDMARequest request,String param,String comment, boolean keyReleased) {
   
        RefParameter refParam = request.getRequestParameter(param);
        if (refParam.getType().equals("integer")) {
            
            if (isCorrectIntegerValue(refParam,comment,keyReleased)) {
               return comment; 
            }
            return null;
            
        }
       
        else if (refParam.getType().equals("StringRW")) {
            return comment; 
        }
        return getStringValue(refParam,comment);
        
    }
    
    /**
     * Returns the value of the first possible value whose comment equals the text exactly, or null
     * if none matches.
     */
    private String getStringValue(RefParameter refParam,String comment) { 
        
        for (     RefParameter.ParamValue val : refParam.getPossibleValues()) {          
            if (val.getComment().equals(comment)) {
                return val.getValue();
            }
        }
        return null;
    }
    
     private static final Pattern HEXADECIMAL_PATTERN = Pattern.compile("\\p{XDigit}+");            
     private boolean isHexadecimal(String input)  { 
         
        Matcher matcher = HEXADECIMAL_PATTERN.matcher(input);                 
        return matcher.matches();  
    }  
    
    // Integer input is currently accepted without validation
    private boolean isCorrectIntegerValue(RefParameter refParam,String value, boolean keyReleased) {       
        
        return true;
         
    }
       
    
    /**
     * Places the header label at the top and stacks the list editor above the node editor's scroll
     * pane in the centre.
     */
    private void addComponents() {
         
        
       labelNodeInfo = new JLabel(NO_SELECTION );
       
       // The header uses the label's own font face, made bold and 5 points larger.
       Font newLabelFont=new Font(labelNodeInfo.getFont().getName(),Font.BOLD,labelNodeInfo.getFont().getSize()+5);
       labelNodeInfo.setFont(newLabelFont);
       labelNodeInfo.setOpaque(true);
       labelNodeInfo.setBackground(STGraphicChart.VeryLightGray.getColor());
       labelNodeInfo.setHorizontalAlignment(SwingConstants.CENTER);
      
       
       add(labelNodeInfo,BorderLayout.NORTH);
       
       
       JPanel centerPanel = new JPanel(); 
       centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
       
       buildLinkedListPanel();
       
       centerPanel.add(linkedListPanel); 
      
       buildTaskPaneNodePanel();
        
       centerPanel.add(linkedNodePanelScrollPane); 
      
       add(centerPanel,BorderLayout.CENTER);
       
    }
    
    /**
     * Reloads the widgets of whichever editor matches the selection. A list node is shown through
     * the first request of its set, so the set must hold at least one request.
     */
    private void refresh() {
        DefaultMutableTreeNode node =(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();                
        if (node!=null ) {
            Object nodeInfo = node.getUserObject();
            if (nodeInfo instanceof LinkedListForNode)  {        
                refreshSelectedPanel(((LinkedListForNode)nodeInfo).mdmaRequestSet.getRequests().get(0),linkedListPanelComponents);
            }
            else if (nodeInfo instanceof LinkedListRequestNode.RequestForNode)  {
                refreshSelectedPanel(((LinkedListRequestNode.RequestForNode)nodeInfo).mdmaRequest,linkedNodePanelComponents);
            }
        }
        
    }
    
    /**
     * Builds the header from the path, skipping index 0 (the root) and joining the rest with " \
     * ". For example, root > List1 > Node2 shows "List1 \ Node2"; selecting the root itself leaves
     * the text empty, so NO_SELECTION is shown and the tooltip is cleared.
     */
    private void refresh(DefaultMutableTreeNode node)    {
        TreeNode[] nodes = ((DefaultTreeModel)tree.getModel()).getPathToRoot(node);
        
        String toDisplay = "";
        for (int i=1; i<nodes.length; i++) {
            
            if (toDisplay.isEmpty()) {
                 toDisplay=nodes[i].toString();
            }
            else {
                // The Java literal " \\ " yields a single backslash between spaces.
                toDisplay+=" \\ "+nodes[i].toString();
            }
        
        }
        if (toDisplay.isEmpty()) toDisplay=NO_SELECTION ;
        labelNodeInfo.setText(toDisplay);
        
        if (!toDisplay.equals(NO_SELECTION )) {
            labelNodeInfo.setToolTipText(toDisplay);
        }
        else labelNodeInfo.setToolTipText(null);
        refresh();
        
    }
      
    
    /**
     * Lays out one grid row per "LinkedList" parameter: the label in column 0 with weight 0.1 and
     * the editor in column 1 with weight 1, so the editor takes most of the spare width.
     */
    private void buildLinkedListPanel() {
        
        int line=0;
        linkedListPanelComponents = new ArrayList<Component>();
        
        linkedListPanel = new JPanel();        
        linkedListPanel.setLayout(new BorderLayout());   
        
        JPanel gridBagPanel=new  JPanel( new GridBagLayout());        
        gridBagPanel.setAlignmentX(LEFT_ALIGNMENT);
        gridBagPanel.setAlignmentY(TOP_ALIGNMENT);
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        List<String> linkedParameters = mapOfParametersGroups.getParametersFromTab("LinkedList");        
         
            
            for (String param : linkedParameters) {
                RefParameter refParam = mdma.getParameter(param);
                // Names the service doesn't know are skipped and don't use up a row.
                if (refParam == null) continue;  
               
               
                      
                gbc.gridy= line;  
                gbc.weighty = 0;
                
                // Types other than "list", "integer" and "StringRW" add no widgets but still
                // advance the row index below.
                switch  (refParam.getType()) {
                    case "list" :
                        JLabel  cbLabel = new JLabel(refParam.getComment()) ;
                        cbLabel.setName(param);
                        // Created empty; items are filled in by refreshSelectedPanel from the
                        // request's possible values.
                        JComboBox cb = new JComboBox();
                        cb.setName(param);
                        
                        gbc.gridx = 0;
                        gbc.anchor= GridBagConstraints.WEST;
                        gbc.fill = GridBagConstraints.BOTH;
                        gbc.insets=new Insets(5, 0, 5, 5);
                        gbc.weightx = 0.1;                       
                        gridBagPanel.add(cbLabel,gbc);
                        gbc.weightx =1;
                        gbc.gridx = 1;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets=new Insets(5, 5, 5, 0);
                        gridBagPanel.add(cb,gbc );                        
                        linkedListPanelComponents.add(cbLabel)  ;                  
                        linkedListPanelComponents.add(cb)  ; 
                        break;
                    case "integer" :                           
                    case "StringRW" :
                    
                        JLabel tfLabel = new JLabel(refParam.getComment())  ;
                        tfLabel.setName(param);
                        tfLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE,tfLabel.getPreferredSize().height));
                       
                        // The "0" is only initial text; the first refresh overwrites it with the
                        // request's value.
                        JTextField textField= new JTextField("0");
                        textField.setName(param);
                        
                         textField.setMaximumSize(new Dimension(Integer.MAX_VALUE,textField.getPreferredSize().height));
                        
                        gbc.gridx = 0;
                        gbc.anchor= GridBagConstraints.WEST;
                        gbc.fill = GridBagConstraints.BOTH;
                        gbc.insets=new Insets(5, 0, 5, 5);
                        gbc.weightx = 0.1;                       
                        gridBagPanel.add(tfLabel,gbc);
                        gbc.gridx = 1;
                        gbc.anchor = GridBagConstraints.EAST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.insets=new Insets(5, 5, 5, 0);
                        gbc.weightx = 1;
                        gridBagPanel.add(textField,gbc);
                        // Only text fields get a key listener; combo boxes get their action
                        // listener in refreshSelectedPanel.
                        textField.addKeyListener(this);
                        linkedListPanelComponents.add(tfLabel)  ;                  
                        linkedListPanelComponents.add(textField)  ; 
                        break;
                    

                }  
                
                line++;
            }
        
        // Placing the grid at NORTH keeps the rows packed at the top instead of stretching over
        // the panel's height.
        linkedListPanel.add(gridBagPanel,BorderLayout.NORTH);
                
    }
    
    
    /**
     * Builds one collapsed task pane per "LinkedNode" group, each row being a label, a 5-pixel
     * strut and the editor. It also records each group's RefParameters for the visibility check in
     * refreshSelectedPanel.
     */
    private  void  buildTaskPaneNodePanel() {
        
        linkedNodePanel = new JPanel();  
        linkedNodePanel.setLayout(new BoxLayout(linkedNodePanel,BoxLayout.Y_AXIS));
        linkedNodePanel.setAlignmentX(LEFT_ALIGNMENT);
        
        
        
        linkedNodePanelComponents = new ArrayList<Component>();
        
        JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
       
        List<String> groups = mapOfParametersGroups.getGroupsFromTab("LinkedNode");      
        groupTaskPanes = new ArrayList<JXTaskPane>();  
        
        
        for (String group : groups) {
            JXTaskPane tpane = new JXTaskPane();
            tpane.setTitle(group);
            tpane.setName(group);
            
            groupTaskPanes.add(tpane);
            List<String> groupParameters = mapOfParametersGroups.getParametersFromGroup("LinkedNode",group);
            
            List<RefParameter> groupRefParameters = new ArrayList<RefParameter>();
            for (String param : groupParameters) {
                RefParameter refParam = mdma.getParameter(param);
                // Unknown names are skipped and left out of the group's RefParameter list.
                if (refParam == null) continue;
                groupRefParameters.add(refParam);
                
                JPanel parameterRow = new JPanel();
                parameterRow.setLayout(new BoxLayout(parameterRow,BoxLayout.X_AXIS));
                parameterRow.setAlignmentX(LEFT_ALIGNMENT);
                
                switch  (refParam.getType()) {
                    case "list" :
                        JLabel  cbLabel = new JLabel(refParam.getComment()) ;
                        cbLabel.setName(param);
                        JComboBox cb = new JComboBox();
                        cb.setName(param);
                        parameterRow.add(cbLabel);
                        parameterRow.add(Box.createHorizontalStrut(5));
                        parameterRow.add(cb);
                        linkedNodePanelComponents.add(cb)  ;                  
                        linkedNodePanelComponents.add(cbLabel)  ; 
                        break;
                    case "integer" :                           
                    case "StringRW" :
                    
                        JLabel tfLabel = new JLabel(refParam.getComment()) ;
                        tfLabel.setName(param);
                       
                        JTextField textField= new JTextField("0");
                        textField.setName(param);
                        textField.addKeyListener(this);
                        parameterRow.add(tfLabel);
                        parameterRow.add(Box.createHorizontalStrut(5));
                        parameterRow.add(textField);
                        linkedNodePanelComponents.add(tfLabel)  ;                  
                        linkedNodePanelComponents.add(textField)  ; 
                        break;
                }
                
                tpane.add(parameterRow);
            }
        
            // Stored even when empty. A group whose names all went unresolved gets an empty list,
            // so refreshSelectedPanel hides its pane.
            parametersByGroupMap.put(group, groupRefParameters);
            // Panes start collapsed; the user expands a group to edit it.
            tpane.setCollapsed(true);            
            taskPaneContainer.add(tpane);
        }
        
        linkedNodePanel.add(taskPaneContainer);
        
        // The scroll pane, not linkedNodePanel, is what valueChanged shows and hides.
        linkedNodePanelScrollPane = new STScrollPane(linkedNodePanel);
        linkedNodePanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        linkedNodePanelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
     
    }
    
 
    /**
     * For each widget, looks up the parameter named by the widget in the request. Combos are
     * rebuilt with the comments of values that are in the request's current possible values and
     * whose error condition doesn't hold. Text fields get the current value. Visibility and
     * read-only state follow the parameter.
     */
    private void refreshSelectedPanel(MDMARequest request,List<Component> components){  
        for (Component comp :    components) {    
            String paramName=comp.getName();
            RefParameter refParam = request.getRequestParameter(paramName);
            if (refParam==null) continue;
           
             // The request's own possible-value list filters the reference list, so choices can
             // narrow as other parameters change.
             List<String> possibleValues = request.getParameterPossibleValues(paramName);
             String currentParamValue=request.getRequestParameterValue(paramName);
           
            if (comp instanceof JComboBox) {

                 ((JComboBox)comp).removeActionListener(this);
                 ((JComboBox)comp).removeAllItems();                
                 int index=0;                
                 int currentValueIndex = -1;
                
                 for (RefParameter.ParamValue paramValue : refParam.getPossibleValues() ) {
                     String condition=paramValue.getErrorCondition();

                    // index counts only the items added, so currentValueIndex is a combo position
                    // and not a position in the full list. For example, with A, B, C where B is
                    // filtered out and the current value is C, C's index is 1. If the current
                    // value is filtered out, the combo keeps its first added item selected while
                    // the request is left unchanged.
                    if (possibleValues.contains(paramValue.getValue()) && !request.checkErrorCondition(condition)) {
                        ((JComboBox)comp).addItem(paramValue.getComment());
                        if (paramValue.getValue().equals(currentParamValue))  currentValueIndex = index;                   
                        index++;
                    }
                     
                    if (currentValueIndex!=-1) {
                        ((JComboBox)comp).setSelectedIndex(currentValueIndex);
                    }
                 }
                 ((JComboBox)comp).addActionListener(this);
            }
            
            // Removing the listener first keeps refreshes from registering it twice; it is added
            // again so Enter in the field reaches actionPerformed.
            if (comp instanceof JTextField) {
                ((JTextField)comp).removeActionListener(this);               
                ((JTextField)comp).setText(currentParamValue);
                ((JTextField)comp).addActionListener(this);
            }
            
            // A hidden parameter hides both its label and its editor, since both carry its name. A
            // visible one is enabled unless the parameter is read-only.
            if (!refParam.isVisible())  {
                comp.setVisible(false);  
            }
            else { 
                comp.setVisible(true);
                comp.setEnabled(!refParam.isReadOnly());               
            }
        }
        
       // A group's pane is shown only if at least one of its parameters is visible in this
       // request; an empty group stays hidden. This also runs for list-node refreshes.
       List<String> groups = mapOfParametersGroups.getGroupsFromTab("LinkedNode"); 
       
       for (String group : groups) {
           List<RefParameter> params=parametersByGroupMap.get(group);
           
           boolean groupNotVisible=true;
           for (RefParameter param : params) {
               RefParameter refParam = request.getRequestParameter(param.getName());
               if (refParam.isVisible()) {
                    groupNotVisible = false;
                    break;
                }
               
           }
           // Panes are matched to groups by name, which buildTaskPaneNodePanel set to the group
           // name.
           for (JXTaskPane tp : groupTaskPanes) {
               if (tp.getName().equals(group)) {
                    tp.setVisible(!groupNotVisible);
                    break;
               }
               
           }
       }
       
    }
   

    /**
     * Sorts every reference parameter by tab and group. A parameter with no tab falls under
     * "LinkedNode", and a "LinkedNode" parameter with an empty group gets no widget. In other tabs
     * an empty group is kept as a group whose key is the empty string. getGroup must not return
     * null.
     */
    private void discoverTabNames() {
        
        List<RefParameter> params = mdma.getAllRefParameters();      
        for (RefParameter refParam : params) {
                String tabName = refParam.getTabName();
                if (tabName==null) tabName="LinkedNode";
                String groupName = refParam.getGroup();
                if (groupName.isEmpty()) {
                    if (tabName.equals( "LinkedNode")) continue;                  
                }
                mapOfParametersGroups.addParameterToGroup( tabName,  groupName,  refParam.getName());
                
            }

        
    }

    /**
     * Shows the list editor for a list node, the node editor for a request node, and neither for
     * any other node such as the root. It then updates the header and the widgets for the new
     * selection.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
         
        DefaultMutableTreeNode node =(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node==null ) {
            
            linkedListPanel.setVisible(false);
            linkedNodePanelScrollPane.setVisible(false);   
            return;
        }
        
        
        Object nodeInfo = node.getUserObject();       
        if (nodeInfo instanceof LinkedListForNode)  { 
            linkedListPanel.setVisible(true);  
            linkedNodePanelScrollPane.setVisible(false);   
            
        }
        else if (nodeInfo instanceof LinkedListRequestNode.RequestForNode)  { 
        
            linkedListPanel.setVisible(false);
            linkedNodePanelScrollPane.setVisible(true);      
            
        }
        else   {
            linkedListPanel.setVisible(false);
            linkedNodePanelScrollPane.setVisible(false);   
        }
        refresh(node);
    
    
    }

    /**
     * Only a list node carries a request set; a request node yields null, so its edits are not
     * copied into set-wide common parameters.
     */
    private MDMARequestSet getSelectedRequestSet() {
        
        DefaultMutableTreeNode node =(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node==null ) {         
            return null;
        }
        
        Object nodeInfo = node.getUserObject();       
        if (nodeInfo instanceof LinkedListForNode)  {             
            return ((LinkedListForNode)nodeInfo).mdmaRequestSet;
        }
        else if (nodeInfo instanceof LinkedListRequestNode.RequestForNode)  {
        
            return null;
        }
        return null;
    }
    
    /**
     * A list node is edited through the first request of its set, and a request node through its
     * own request; with no usable selection, null is returned.
     */
    private MDMARequest getSelectedRequest() {
        
        DefaultMutableTreeNode node =(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node==null ) {         
            return null;
        }
        
        Object nodeInfo = node.getUserObject();       
        if (nodeInfo instanceof LinkedListForNode)  {             
            return ((LinkedListForNode)nodeInfo).mdmaRequestSet.getRequests().get(0);
        }
        else if (nodeInfo instanceof LinkedListRequestNode.RequestForNode)  {
        
            return ((LinkedListRequestNode.RequestForNode)nodeInfo).mdmaRequest;
        }
        return null;
    }
    
}
