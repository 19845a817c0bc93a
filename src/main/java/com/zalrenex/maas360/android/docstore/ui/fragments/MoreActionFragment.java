/*
 * Shows a dialog listing the actions available for one document item and runs the chosen one. The
 * item and its action list come from the fragment arguments, or from the saved state after
 * recreation, and are written back under the same two keys. onCreateDialog builds the AlertDialog
 * and its adapter. onCreateView then hooks a click listener onto that dialog's list, so it depends
 * on onCreateDialog having run first. A click on an enabled row dispatches the row's tag to a
 * DocsGridItemActions call on the item and closes the dialog.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsActionAdapter;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsGridItemActions;

import java.util.ArrayList;
import java.util.List;

public class MoreActionFragment extends DialogFragment {
    
    /**
     * Taken from the activity in onCreate and used in onCreateDialog to turn title resource ids
     * into display text.
     */
    private Context  mContext;
    private DocsUIItem mUIItem;
    /**
     * Row order in the dialog follows this list, so a clicked position indexes straight into it.
     */
    private List<DocsActionData> finalDocsActionList;
    /**
     * Built in onCreateDialog and reused in onCreateView to attach to the dialog's ListView.
     */
    private DocsActionAdapter docsActionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Saved state wins over the arguments so a recreated fragment keeps its item and actions.
        // Both bundles use the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            populateData(savedInstanceState);
        } else {
            populateData(getArguments());
        }
        mContext = getActivity();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("UI_ITEM", mUIItem);
        // The cast is needed because putParcelableArrayList takes an ArrayList, not a List.
        outState.putParcelableArrayList("ACTION_LIST",(ArrayList) finalDocsActionList);
    }
    
    private void populateData(Bundle arguments) {        
        // A null bundle leaves both fields untouched.
        if(arguments!=null){
            finalDocsActionList = arguments.getParcelableArrayList("ACTION_LIST");
            mUIItem = arguments.getParcelable("UI_ITEM");
        }
    }
    
   public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
       
       // DialogFragment creates the dialog before calling onCreateView, so here the dialog and
       // docsActionAdapter already exist.
       final AlertDialog dialog = (AlertDialog) getDialog();
       final ListView listView = dialog.getListView();
       listView.setAdapter(docsActionAdapter);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            DocsActionData docsActionData = finalDocsActionList.get(position);
            // A disabled row does nothing and leaves the dialog open.
            if(!docsActionData.isDisabled()){
            performAction(docsActionData.getTag(), getActivity());
            dialog.dismiss();
            }
        }
       });
       
       return super.onCreateView(inflater, container, savedInstanceState);
   }
   
   public void onDestroyView() {
       // Clearing the dismiss message for a retained instance keeps the dialog from being
       // dismissed when only its view is torn down. onCreate turns retention off, so here this
       // runs only if that setting is changed.
       if (getDialog() != null && getRetainInstance()) {
             getDialog().setDismissMessage(null);
      }
      super.onDestroyView();
   }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(mUIItem.getItemName());
    
    // With two actions, dispList has length 2 and dispList[i] holds the resolved title of the i-th
    // action.
    int counter = 0;
    String[] dispList = new String[finalDocsActionList.size()];
    for (DocsActionData docsActionData : finalDocsActionList) {
        dispList[counter] = mContext.getString(docsActionData.getTitle());
        counter++;
    }

    docsActionAdapter = new DocsActionAdapter(mContext, finalDocsActionList, dispList);
    // The null listener leaves click handling to the listener set in onCreateView.
    builder.setAdapter(docsActionAdapter, null);
    
    return builder.create();

  }
  
  /**
   * Putting the constant first makes a null tag match nothing. A tag with no match performs no
   * action, but the click handler still dismisses the dialog.
   */
  private void performAction(String actionTag,Context context){
      
      if("ACTION_CLEAR".equals(actionTag)){
          DocsGridItemActions.executeClear(mUIItem, context);
       }else if("ACTION_DELETE".equals(actionTag)){
          DocsGridItemActions.executeDelete(mUIItem, context);
       }else if("ACTION_EDIT".equals(actionTag)){
          DocsGridItemActions.executeEdit(mUIItem, context);
       }else if("ACTION_EMAIL".equals(actionTag)){
          DocsGridItemActions.checkAndExecuteEmail(mUIItem, context);
       }else if("ACTION_INFO".equals(actionTag)){
          DocsGridItemActions.executeInfo(mUIItem, context);
       }else if("ACTION_MOVE".equals(actionTag)){
          DocsGridItemActions.executeMove(mUIItem, context);
       }else if("ACTION_COPY".equals(actionTag)){
         DocsGridItemActions.checkAndExecuteCopy(mUIItem, context);
       }else if("ACTION_RENAME".equals(actionTag)){
          DocsGridItemActions.executeRename(mUIItem, context);
       }else if("ACTION_SHARE".equals(actionTag)) {
          DocsGridItemActions.executeShare(mUIItem, context);
       }else if("ACTION_UNSHARE".equals(actionTag)) {
          DocsGridItemActions.executeUnshare(mUIItem, context);
       }else if("ACTION_ADD_TO_FOLDER".equals(actionTag)){
          DocsGridItemActions.executeAddToFolder(mUIItem, context);
       }else if("ACTION_REMOVE_FROM_FOLDER".equals(actionTag)){
          DocsGridItemActions.executeRemoveFromFolder(mUIItem, context);
       }
  }
}
