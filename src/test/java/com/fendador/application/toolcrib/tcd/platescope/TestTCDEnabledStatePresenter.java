/*
 * Tests that TCDEnabledStatePresenter answers each model event by reading the matching
 * availability from the model and passing it to the view. Both collaborators are EasyMock mocks,
 * verified in tearDown.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import junit.framework.TestCase;

import org.easymock.MockControl;

public class TestTCDEnabledStatePresenter extends TestCase
{
   private ITCDEnabledStateView view;
   private MockControl viewMock;
   private ITCDEnabledStateModel model;
   private MockControl modelMock;

   private ITCDEnabledStateModelEvents eventsFromModel;
   
   @Override
   public void setUp()
   {
      modelMock = MockControl.createControl(ITCDEnabledStateModel.class);
      model = (ITCDEnabledStateModel)modelMock.getMock();
      
      viewMock = MockControl.createControl(ITCDEnabledStateView.class);
      view = (ITCDEnabledStateView)viewMock.getMock();
      
      // The constructor is expected to subscribe the presenter to the model; ALWAYS_MATCHER
      // accepts whatever argument it passes, since the presenter does not exist yet when this
      // expectation is recorded.
      model.subscribeEvents(null);
      modelMock.setMatcher(MockControl.ALWAYS_MATCHER);
      
      replay();
      eventsFromModel = new TCDEnabledStatePresenter(model, view);
      // Reset discards the construction-time expectations, so each test records and verifies only
      // its own calls.
      reset();
   }
   
   @Override
   public void tearDown()
   {
      modelMock.verify();
      viewMock.verify();
   }

   private void replay()
   {
      modelMock.replay();
      viewMock.replay();
   }
   
   private void reset()
   {
      modelMock.reset();
      viewMock.reset();
   }
   
   public void test_loadFirmwareAvailableChanged_eventFromModel()
   {
      modelMock.expectAndReturn(model.getLoadFirmwareAvailability(), true);
      view.setLoadFirmwareAvailability(true);
      
      replay();
      eventsFromModel.loadFirmwareAvailabilityChanged();
   }

   public void test_tcdAvailabilityChanged_eventFromModel()
   {
      modelMock.expectAndReturn(model.getTCDAvailability(), true);
      view.setTCDAvailability(true);
      
      replay();
      eventsFromModel.tcdAvailabilityChanged();
   }
}
