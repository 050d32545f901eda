package com.mathworks.widgets;

import com.mathworks.widgets.text.MWCaret;
import com.mathworks.widgets.text.PrintableDocument;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseCaret;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.FindSupport;
import org.netbeans.editor.Utilities;

//Common utilities for manipulating the SyntaxTextPane
public class SyntaxTextPaneUtilities
{
   //search for a string in the current JTextComponent
   public static boolean findString(String findWhat, boolean isBackward, boolean isWholeWords, boolean isWrap, boolean isMatchCase)
   {
      boolean foundString = false;

      FindSupport findInstance = FindSupport.getFindSupport();
      // The defaults taken here are put back after the find, so the per-call settings made below
      // do not stay on the shared FindSupport.
      Map findMap = findInstance.getDefaultFindProperties();

      // findWhat must not be null. The property is written only when it differs from the current
      // search text.
      if (! findWhat.equals(findInstance.getFindProperty("find-what"))) {
         findInstance.putFindProperty("find-what", findWhat);
      }
      setFindProperties(findInstance, isWholeWords, isWrap, isMatchCase);

      //If the selection's mark is not at the end the search starts from (the end for a
      //backward search, the start otherwise), the selection is set again so that its
      //mark is at that end before the find is done.
      JTextComponent syntaxTextPane = getLastActiveComponent();
      // With no last active component nothing is searched, false is returned and the properties
      // set above stay in place.
      if (syntaxTextPane != null) {
         int selectionStart = syntaxTextPane.getSelectionStart();
         int selectionEnd = syntaxTextPane.getSelectionEnd();
         // An empty selection (start equals end) leaves the caret as it is.
         if (selectionStart != selectionEnd) {
            if (isBackward) {
               // A backward search needs the mark at the selection end. setDot places the mark
               // there and moveDot then puts the dot at the start, so the order of these two calls
               // matters.
               if (syntaxTextPane.getCaret().getMark() != selectionEnd) {
                  // The instanceof test on the EditorUI also rules out a null EditorUI before the
                  // BaseCaret overloads are used.
                  if ((syntaxTextPane.getCaret() instanceof BaseCaret) && (Utilities.getEditorUI(syntaxTextPane) instanceof EditorUI)) {
                     BaseCaret baseCaret = (BaseCaret) syntaxTextPane.getCaret();
                     baseCaret.setDot(selectionEnd, baseCaret, 4);
                     baseCaret.moveDot(selectionStart, baseCaret, 4);
                  }
                  else {
                     syntaxTextPane.getCaret().setDot(selectionEnd);
                     syntaxTextPane.getCaret().moveDot(selectionStart);
                  }
               }
            }
            else {
               // A forward search needs the mark at the selection start, with the dot moved to the
               // end.
               if (syntaxTextPane.getCaret().getMark() != selectionStart) {
                  if ((syntaxTextPane.getCaret() instanceof BaseCaret) && (Utilities.getEditorUI(syntaxTextPane) instanceof EditorUI)) {
                     BaseCaret baseCaret = (BaseCaret) syntaxTextPane.getCaret();
                     baseCaret.setDot(selectionStart, baseCaret, 3);
                     baseCaret.moveDot(selectionEnd, baseCaret, 3);
                  }
                  else {
                     syntaxTextPane.getCaret().setDot(selectionStart);
                     syntaxTextPane.getCaret().moveDot(selectionEnd);
                  }
               }
            }
         }
      
         foundString = findInstance.find(findInstance.getFindProperties(), isBackward);
      
         findInstance.putFindProperties(findMap);
      }

      return (foundString);
   }


   //replace a string in the current JTextComponent
   //Note: after replacing, the next matching string is searched for.
   public static boolean replaceString(String findWhat, String replaceWith, 
                                       boolean isBackward, boolean isWholeWords, boolean isWrap, 
                                       boolean isMatchCase)
   {
      boolean replacedString = false;

      FindSupport findInstance = FindSupport.getFindSupport();
      Map findMap = findInstance.getDefaultFindProperties();

      if (! findWhat.equals(findInstance.getFindProperty("find-what"))) {
         findInstance.putFindProperty("find-what", findWhat);
      }
      if (! replaceWith.equals(findInstance.getFindProperty("find-replace-with"))) {
         findInstance.putFindProperty("find-replace-with", replaceWith);
      }

      setFindProperties(findInstance, isWholeWords, isWrap, isMatchCase);

      try {
         // The result reflects only the replace. The find that follows moves to the next match,
         // but its result is not used.
         replacedString = findInstance.replace(findInstance.getFindProperties(), isBackward);
         
         //find the next occurrence of the search string
         findInstance.find(findInstance.getFindProperties(), isBackward);
         findInstance.putFindProperties(findMap);
      }
      catch (BadLocationException e ) {
         // On BadLocationException the defaults are still put back and false is returned.
         findInstance.putFindProperties(findMap);
         replacedString = false;
      }

      return (replacedString);
   }

  
   //replace all occurrences of a search string with a replacement string in the current JTextComponent
   public static void replaceAll(String findWhat, String replaceWith, boolean isWholeWords, boolean isWrap, boolean isMatchCase)
   {
      // Requires a last active component whose document is a BaseDocument; otherwise this throws
      // before anything is grouped.
      JTextComponent syntaxTextPane = Utilities.getLastActiveComponent();
      BaseDocument doc = (BaseDocument) syntaxTextPane.getDocument();

      //for unmatched start edit group pairs and end edit group pairs, there could
      //be trouble
      if (doc instanceof PrintableDocument)
         ((PrintableDocument)doc).startEditGrouping();

      // The finally block always ends the grouping started above, even when the replace throws, so
      // start and end calls stay paired.
      try {
         FindSupport findInstance = FindSupport.getFindSupport();
         Map findMap = findInstance.getDefaultFindProperties();
         if (! findWhat.equals(findInstance.getFindProperty("find-what"))) {
            findInstance.putFindProperty("find-what", findWhat);
         }
         if (! replaceWith.equals(findInstance.getFindProperty("find-replace-with"))) {
            findInstance.putFindProperty("find-replace-with", replaceWith);
         }

         setFindProperties(findInstance, isWholeWords, isWrap, isMatchCase);

         // With wrap on, replacing starts at offset 0 and so covers the whole document. Without
         // wrap it starts at the selection start.
         int startPos = 0;
         if (! isWrap)
            startPos = syntaxTextPane.getSelectionStart();

         findInstance.replaceAll(findInstance.getFindProperties(), true, startPos);
         findInstance.putFindProperties(findMap);
      }
      finally {
         if (doc instanceof PrintableDocument) {
            try {
               ((PrintableDocument)doc).endEditGrouping();
            }
            catch (BadLocationException e) {
               e.printStackTrace();
            }
         }
      }
   }


   /**
    * Sets the four shared search options. Match highlighting is always turned off, and each
    * property is written only when its value differs.
    */
   private static void setFindProperties(FindSupport findInstance, boolean isWholeWords,
                                         boolean isWrap, boolean isMatchCase)
   {

      //no highlighting of all matches
      Boolean isHighlightMatches = new Boolean(false);
      if (! isHighlightMatches.equals(findInstance.getFindProperty("find-highlight-search"))) {
         findInstance.putFindProperty("find-highlight-search", isHighlightMatches);
      }

      //do/don't wraparound when the search ends
      Boolean isWraparound = new Boolean(isWrap);
      if (! isWraparound.equals(findInstance.getFindProperty("find-wrap-search"))) {
         findInstance.putFindProperty("find-wrap-search", isWraparound);
      }

      //do/don't match cases
      Boolean isMatchCaseObject = new Boolean(isMatchCase);
      if (! isMatchCaseObject.equals(findInstance.getFindProperty("find-match-case"))) {
         findInstance.putFindProperty("find-match-case", isMatchCaseObject);
      }

      //match whole words
      Boolean isMatchWholeWords = new Boolean(isWholeWords);
      if (! isMatchWholeWords.equals(findInstance.getFindProperty("find-whole-words"))) {
         findInstance.putFindProperty("find-whole-words", isMatchWholeWords);
      }
   }

   
   /**
    * The caret must be an MWCaret, or this throws ClassCastException.
    */
   public static void setSelFocusOverride(JTextComponent textComp, boolean selFocusOverride)
   {
      ((MWCaret)textComp.getCaret()).setSelFocusOverride(selFocusOverride);
   }

   //make sure that the syntaxTextPane selection is located in the currently displayed
   //viewport area.
   public static void scrollSelToView(SyntaxTextPane syntaxTextPane, Rectangle viewportArea)
   {
      Rectangle selectionMarkRect, selectionDotRect;
      try {
         selectionDotRect = syntaxTextPane.getUI().modelToView(syntaxTextPane, syntaxTextPane.getSelectionDot());
         selectionMarkRect = syntaxTextPane.getUI().modelToView(syntaxTextPane, syntaxTextPane.getSelectionMark());

         //make a copy of the selection bounds before adjusting anything
         Rectangle selectionRect = new Rectangle(selectionDotRect.createUnion(selectionMarkRect).getBounds());

         //The viewport area is given in absolute screen coordinates; translate it
         //so that it is relative to the text pane
         Point syntaxTextPaneLoc = syntaxTextPane.getLocationOnScreen();
         // This translates the caller's Rectangle in place, so the caller sees the shifted
         // coordinates afterwards.
         viewportArea.translate(-syntaxTextPaneLoc.x, -syntaxTextPaneLoc.y);

         //get the editor ui for the text component
         EditorUI editorUI = Utilities.getEditorUI(syntaxTextPane);
         Rectangle caretEBounds = null;

         // Nothing is scrolled unless the selection overlaps the viewport area.
         if (selectionRect.intersects(viewportArea)) {
            
           //we determine the amount of scrolling that would be required
           caretEBounds = editorUI.getExtentBounds(selectionMarkRect);

           //We scroll by the smaller of the two values
           int yAdjust = (viewportArea.y+viewportArea.height) - selectionRect.y;
              // the condition "caretEBounds.y >= yAdjust" keeps
              // "caretEBounds.y - yAdjust" from going negative, which would
              // scroll the document the wrong way
           if(selectionRect.y+selectionRect.height + yAdjust < caretEBounds.y + caretEBounds.height && caretEBounds.y >= yAdjust) {
              yAdjust += Math.min(caretEBounds.y-yAdjust, selectionRect.height);
 
           }
           else {
              // rUp runs from the viewport top to the selection bottom. rDown is the pane height
              // left below the extent bounds, and it is capped at 4 below.
              int rUp = selectionRect.y - viewportArea.y + selectionRect.height;
              int rDown = syntaxTextPane.getBounds().height - (caretEBounds.y + caretEBounds.height);
              if(selectionRect.y - rUp <= caretEBounds.y)
                 return;
              yAdjust = -rUp-Math.min(rDown, 4);
           }
           // The shift is passed as a percentage of the extent height. For example, yAdjust 50,
           // selection y 250, extent y 100 and height 400 give (50+250-100)/400*100 = 50.
           editorUI.adjustWindow((int)(((double)(yAdjust+selectionRect.y-caretEBounds.y)/(double)caretEBounds.height)*100));
        }
      }
      catch (BadLocationException e) {
         //ignore this exception
      }
   }

   public static JTextComponent getLastActiveComponent() {
      return (Utilities.getLastActiveComponent());
   }
}
