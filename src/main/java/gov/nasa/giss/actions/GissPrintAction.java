/*
 * Runs a print job for one Printable: each invocation gets a fresh printer job, asks the user
 * through the print dialog, prints only on confirmation and reports a failed print in an error
 * dialog.
 */
package gov.nasa.giss.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import java.awt.print.Printable;

/**
  * Action that prints a Printable after the user confirms the print dialog.
  * It has no name, so a menu item keeps its own text.
  */
public class GissPrintAction extends AbstractAction
{
   private Printable printable_;

   public GissPrintAction(Printable printable)
   {
      printable_ = printable;
   }

   public void actionPerformed(ActionEvent e)
   {
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintable(printable_);
      // A cancelled dialog ends the action without printing and without any message.
      if (!job.printDialog())
      {
         return;
      }
      try
      {
         job.print();
      }
      catch (PrinterException exc)
      {
         JOptionPane.showMessageDialog(null, "Could not print:\n" + exc.getMessage(),
            "Print Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
