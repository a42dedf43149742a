/*
 * Turns each line from a peer into a reply while advancing one state field. The exchange runs
 * greeting, version check, then file-path requests, with each accepted path opened as a dataset
 * and the sources window brought to the front before asking whether to continue. Input of bye. in
 * any letter case resets to the start.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.io.File;

/**
 A simple state machine for a text protocol through which file paths are sent to be opened.
*/
public class PanProtocol
{
   // State constants:
   private static final int WAITING = 0;
   private static final int PROTOCOL = 1;
   private static final int VERSION = 2;
   private static final int ASKFILE = 3;
   private static final int ERROR = 4;
   private static final int CONTINUE = 5;
   
   // State variable:
   private int state_ = WAITING;
   
   
   /**
    Create a new protocol handler in the waiting state.
   */
   public PanProtocol()
   {
   }
   
   
   /**
    Process input and return appropriate output string.
   */
   public String processInput(String input)
   {
      if ((input != null) && input.equalsIgnoreCase("bye."))
      {
         state_ = WAITING;
         return "Bye.";
      }
      
      String output = null;
      
      switch (state_)
      {
         // The first two steps ignore the input's content, so any line advances them.
         case WAITING :
            output = "panoply";
            state_ = PROTOCOL;
            break;
         case PROTOCOL :
            output = "version";
            state_ = VERSION;
            break;
         case VERSION :
            // The match ignores case but is otherwise exact: 1.4 gets filepath, while 1.40 or 1.3
            // gets Bye. and a restart.
            if (input.equalsIgnoreCase("1.4"))
            {
               output = "filepath";
               state_ = ASKFILE;
            }
            else
            {
               output = "Bye.";
               state_ = WAITING;
            }
            break;
         case ASKFILE :
         {
            PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
            if (NcFilenameFilter.accept(input))
            {
               try
               {
                  File f = new File(input);
                  PanFileUtilities.openDataset(f);
               }
               catch (Exception exc)
               {
                  output = "Error opening "+input+". "+exc.toString();
                  // This break leaves the switch with state_ still at ASKFILE, so after a failed
                  // open the next line is taken as another path.
                  break;
               }
               sourcesFrame.repaint();
               sourcesFrame.setVisible(true);
               sourcesFrame.toFront();
               
               output = "continue?";
               state_ = CONTINUE;
            }
            else
            {
               // A rejected path also leaves state_ at ASKFILE for the next try.
               output = "Error opening "+input+". No '.nc' filename extension.";
            }
            break;
         }
         case ERROR :
            output = "continue?";
            state_ = CONTINUE;
            break;
         case CONTINUE :
            // Only y or Y asks for another path; any other answer ends the exchange.
            if (input.equalsIgnoreCase("y"))
            {   // repeat?
               output = "filepath";
               state_ = ASKFILE;
            }
            else
            {
               output = "Bye.";
               state_ = WAITING;
            }
            break;
      }
      
      return output;
   }
   
   
}
