/*
 * Moves the registered game objects through timed trajectories, keeps them inside a box set by the
 * ground, ceiling and side walls, pushes overlapping bodies apart, and reports hits between boxes
 * of different groups. Objects sit in three groups and expose a shared int array of position and
 * trajectory state, plus collision boxes copied on request into one shared buffer. updatePhysics
 * runs three passes in a fixed order: trajectories (which also set per-object movement flags),
 * then overlap adjustments (which read those flags), then hit detection, which queues impacts and
 * dispatches them once every object has been tested. The loops keep their current group and object
 * in static fields, so the helper methods reach the object being processed without parameters.
 * initPhysics must run before any other call, because the arrays it creates are null until then.
 */
package com.ea.game;

public class Physics{
    /*query parameters*/
      public static final int        GROUP_COUNT                            = 3;
      public static final int        GROUP_FRIENDS_ID                       = 0;
      public static final int        GROUP_FOES_ID                          = 1;
      public static final int        GROUP_PARTICLES_ID                     = 2;
      /**
       * Capacity of each group; addCollidable ignores objects beyond it.
       */
      public static final int        MAX_COLLIDABLE_OBJECTS_AMOUNT          = 50;
      //collidable objects list
      private static ICollidable[][] s_collidableObjectArray                = null;
      private static int[]           s_objectsCount                         = null;
    
    /*collision box data*/
      private static int             currentObjectId                        = -1;
      private static int             s_currentGroupID                       = 0;
      /**
       * Each box record is five ints: [0] top, [1] left, [2] right, [3] bottom, with y growing
       * downward, as the ground and ceiling tests show; [4] is passed to getImpactData to select
       * impact data.
       */
      public static final int        COLLISIONBOX_DATA_LENGTH               = 5;
      /**
       * Room for four box records; the passes use only the first two, slot 0 for the current
       * object's box and slot 1 for the box it is tested against.
       */
      public static final int        COLLISIONBOX_DATA_BUFFER_LENGTH        = 4 * COLLISIONBOX_DATA_LENGTH;
      //buffer for storing position data
      private static int[]           s_collisionBoxDataBuffer               = null;
      /**
       * Offset where the next getCollisionBox call writes. Each pass raises it by one record while
       * testing other objects and lowers it afterwards, so between passes it is always back at 0.
       */
      private static int             s_collisionBoxOffset                   = 0;
      /**
       * Offset of the current object's box, which stays put while the tested boxes are written one
       * record further on.
       */
      private static int             s_currentObjectCollisionBoxOffset      = 0;
      
    /*physics data*/
      public static final int        MAX_PHYSICS_DATA_CHANGES_PER_OBJECT    = 20;
      /**
       * Physics array of the object being moved: [0] x and [1] y in fixed point with 8 fraction
       * bits, [2] delay, [3] duration, [4] elapsed progress, [5] horizontal distance, [6] height,
       * [7] trajectory type (0 none, 1 to 4 eased or linear, 5 gravity arc), [8] and [9] start x
       * and y, [10] movement flags.
       */
      private static int[]           s_physicsData                          = null;
      /**
       * Physics array of the tested object, read by makeCorrection for its movement flags.
       */
      private static int[]           s_correctionObjectData                 = null;
      /**
       * Physics array of the tested object, moved by applyAdjustment.
       */
      private static int[]           s_physicsColidedData                   = null;
      /**
       * Filled by getRequiredTrajectory and read by applyTrajectory at offsets 0 to 4: type,
       * delay, duration, distance, height.
       */
      private static int[]           s_physicsChangeData					        = null;
      private static int             s_physicsOffset                        = 0;

      //moving direction
      private static final int       CAN_MOVE_DOWN    = 0x1;
      private static final int       CAN_MOVE_UP      = 0x2;
      private static final int       CAN_MOVE_LEFT    = 0x4;
      private static final int       CAN_MOVE_RIGHT   = 0x8;

      //possible collision sides
      private static final int       COLLISION_NO_COLLISION = 0x0;
      private static final int       COLLISION_LEFT_TOP     = 0x1;
      private static final int       COLLISION_RIGHT_TOP    = 0x2;
      private static final int       COLLISION_LEFT_MID     = 0x3;
      private static final int       COLLISION_RIGHT_MID    = 0x4;
      private static final int       COLLISION_LEFT_LOW     = 0x5;
      private static final int       COLLISION_RIGHT_LOW    = 0x6;
      
      
      /**
       * Holds four ints with two uses: makeCorrection writes unshifted x and y moves for the
       * current and the tested object, and getCollisionBoundaries writes an overlap rectangle in
       * box order (top, left, right, bottom) for hit reports.
       */
      private static int[]           s_correctionBuffer     = null;
      private static final int       CORRECTION_CURRENT_OBJECT_X = 0;
      private static final int       CORRECTION_CURRENT_OBJECT_Y = 1;
      private static final int       CORRECTION_TESTED_OBJECT_X = 2;
      private static final int       CORRECTION_TESTED_OBJECT_Y = 3;        
      private static final int       CORRECTION_LENGTH          = 4;
      
      
      /**
       * Eight ints of impact data, filled by the attacker's getImpactData and handed to onHit and
       * onAttackConnected.
       */
      private static int[]           s_impactDataBuffer     = null;
      private static int             s_impactDataBufferOffset = 0;
      
      
    /*ENVIRONMENT LIMITERS*/
      private static final int       GRAVITY_LEVEL                   = 25600000;
      //ground level
      public static int         s_fpGroundLevel                 = 0;
      //ceiling level
      public static int         s_fpCeilingLevel                = 0;
      //wall on the left side
      public static int         s_fpWallLeftLevel               = 0;
      //wall on the right side
      public static int         s_fpWallRightLevel              = 0;
    
    /*FUNC*/
    public static void setEnviroment( int wallLeft, int groundLevel, int ceilingLevel, int wallRight ){
    	  // Environment limits are passed in whole units and stored shifted left by 8 to match the
    	  // fixed-point positions; for example a ground level of 200 becomes 51200.
    	  s_fpWallLeftLevel = wallLeft<<8;
    	  s_fpGroundLevel = groundLevel << 8;
    	  s_fpCeilingLevel = ceilingLevel << 8;
    	  s_fpWallRightLevel = wallRight << 8;
      }    
    
      /**
       * Creates every buffer and resets nothing else; the impact queue and its offsets are
       * allocated statically and not touched here.
       */
      public static void initPhysics(){
          s_collidableObjectArray = new ICollidable[GROUP_COUNT][ MAX_COLLIDABLE_OBJECTS_AMOUNT ];
          s_collisionBoxDataBuffer = new int[ COLLISIONBOX_DATA_BUFFER_LENGTH ];
          s_physicsChangeData = new int[ MAX_PHYSICS_DATA_CHANGES_PER_OBJECT  ];
          s_correctionBuffer = new int[ CORRECTION_LENGTH ];
          s_objectsCount = new int[ GROUP_COUNT ];
          s_impactDataBuffer = new int[ 8 ];
          s_currentGroupID = GROUP_FRIENDS_ID; 
      }
      
      /**
       * The order matters: adjustments read the movement flags that the trajectory pass sets this
       * frame, and hit tests see positions after both passes.
       */
      public static void updatePhysics(){            
          physicsUpdateTrajectories();
          physicsUpdateAdjustments();
          physicsUpdateCollisions();
      }    
      
      public static void physicsUpdateCollisions(){
          // Cleared each frame so that only a throw queued during this frame's detection switches
          // dispatch to the single-impact branch below.
          s_throwQueuePosition=-1;
          for( s_currentGroupID=0; s_currentGroupID <GROUP_COUNT; s_currentGroupID++ ){                      
              for( currentObjectId = 0; currentObjectId < s_objectsCount[ s_currentGroupID ]; currentObjectId++ ){                                    
                   // Only type 1 boxes of the current object start hit tests; the box count is
                   // queried again on every loop step.
                   for( int i=0; i<s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getCollisionBoxesCount( 1 ); i++ ){                                            
                       if( s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getCollisionBox( 1, i, s_collisionBoxDataBuffer, s_collisionBoxOffset ) == true ){                           
                           // The current object's box stays in slot 0 while detectHits writes each
                           // tested box one record further on, and the offset is restored
                           // afterwards so the next box again lands in slot 0.
                           s_currentObjectCollisionBoxOffset = s_collisionBoxOffset;
                           s_collisionBoxOffset +=COLLISIONBOX_DATA_LENGTH;                                                                 
                           detectHits( true );
                           s_collisionBoxOffset-=COLLISIONBOX_DATA_LENGTH;                                                            
                       }                                                
                   }
              }                
          }

              // With no throw queued, every record is dispatched in queue order and the queue is
              // emptied.
              if( s_throwQueuePosition==-1 ){
                  for( int impactOffset = 0; impactOffset < s_lastImpactOffset; impactOffset+=IMPACT_QUEUE_SINGLE_IMPACT_DATA_LENGTH){

                      // Record words 0 to 7 carry the attacker's impact data as it stood when the
                      // record was queued.
                      s_impactDataBuffer[0]=s_impactsQueue[impactOffset+0];
                      s_impactDataBuffer[1]=s_impactsQueue[impactOffset+1];
                      s_impactDataBuffer[2]=s_impactsQueue[impactOffset+2];
                      s_impactDataBuffer[3]=s_impactsQueue[impactOffset+3];
                      s_impactDataBuffer[4]=s_impactsQueue[impactOffset+4];
                      s_impactDataBuffer[5]=s_impactsQueue[impactOffset+5];
                      s_impactDataBuffer[6]=s_impactsQueue[impactOffset+6];
                      s_impactDataBuffer[7]=s_impactsQueue[impactOffset+7];

                      // Words 8 to 11 carry the overlap rectangle from getCollisionBoundaries,
                      // copied back into s_correctionBuffer in the same order it was stored.
                      s_correctionBuffer[CORRECTION_CURRENT_OBJECT_X]=s_impactsQueue[impactOffset+8];
                      s_correctionBuffer[CORRECTION_CURRENT_OBJECT_Y]=s_impactsQueue[impactOffset+9];
                      s_correctionBuffer[CORRECTION_TESTED_OBJECT_X]=s_impactsQueue[impactOffset+10];
                      s_correctionBuffer[CORRECTION_TESTED_OBJECT_Y]=s_impactsQueue[impactOffset+11];


                    // Records hold group and slot indices, not references, so both objects are
                    // looked up in s_collidableObjectArray at dispatch time. The hit object
                    // receives the attacker, the impact data and the overlap rectangle.
                    s_collidableObjectArray[s_impactsQueue[impactOffset+IMPACT_QUEUE_GROUP_ID]][s_impactsQueue[impactOffset+IMPACT_QUEUE_OBJECT_ID]].onHit( s_collidableObjectArray[s_impactsQueue[impactOffset+IMPACT_QUEUE_ATTACKING_GROUP_ID]][s_impactsQueue[impactOffset+IMPACT_QUEUE_ATTACKING_OBJECT_ID]], s_impactDataBuffer, s_correctionBuffer );
                    // The attacker is then told which object it struck, with the same impact data.
                    s_collidableObjectArray[s_impactsQueue[impactOffset+IMPACT_QUEUE_ATTACKING_GROUP_ID]][s_impactsQueue[impactOffset+IMPACT_QUEUE_ATTACKING_OBJECT_ID]].onAttackConnected( s_collidableObjectArray[s_impactsQueue[impactOffset+IMPACT_QUEUE_GROUP_ID]][s_impactsQueue[impactOffset+IMPACT_QUEUE_OBJECT_ID]],s_impactDataBuffer );
                }
                // Records are overwritten from the start of the queue on the next frame.
                s_lastImpactOffset=0;
            }else{
                // When a throw was queued, only the last throw record is dispatched and every
                // other record from this frame is dropped by the reset at the end of this branch.
                s_impactDataBuffer[0]= s_impactsQueue[ s_throwQueuePosition+0];
                s_impactDataBuffer[1]=s_impactsQueue[s_throwQueuePosition+1];
                s_impactDataBuffer[2]=s_impactsQueue[s_throwQueuePosition+2];
                s_impactDataBuffer[3]=s_impactsQueue[s_throwQueuePosition+3];
                s_impactDataBuffer[4]=s_impactsQueue[s_throwQueuePosition+4];
                s_impactDataBuffer[5]=s_impactsQueue[s_throwQueuePosition+5];
                s_impactDataBuffer[6]=s_impactsQueue[s_throwQueuePosition+6];
                s_impactDataBuffer[7]=s_impactsQueue[s_throwQueuePosition+7];

                s_correctionBuffer[CORRECTION_CURRENT_OBJECT_X]=s_impactsQueue[s_throwQueuePosition+8];
                s_correctionBuffer[CORRECTION_CURRENT_OBJECT_Y]=s_impactsQueue[s_throwQueuePosition+9];
                s_correctionBuffer[CORRECTION_TESTED_OBJECT_X]=s_impactsQueue[s_throwQueuePosition+10];
                s_correctionBuffer[CORRECTION_TESTED_OBJECT_Y]=s_impactsQueue[s_throwQueuePosition+11];

                s_collidableObjectArray[s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_GROUP_ID]][s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_OBJECT_ID]].onHit( s_collidableObjectArray[s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_ATTACKING_GROUP_ID]][s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_ATTACKING_OBJECT_ID]], s_impactDataBuffer, s_correctionBuffer );
                s_collidableObjectArray[s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_ATTACKING_GROUP_ID]][s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_ATTACKING_OBJECT_ID]].onAttackConnected( s_collidableObjectArray[s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_GROUP_ID]][s_impactsQueue[s_throwQueuePosition+IMPACT_QUEUE_OBJECT_ID]],s_impactDataBuffer );               s_lastImpactOffset=0;
            }
      }
      
      /**
       * A skipped frame leaves positions as the trajectory pass set them, with no overlap
       * resolution.
       */
      public static void physicsUpdateAdjustments(){
          //a single object that skips adjustments disables them for the whole frame
          for( s_currentGroupID=0; s_currentGroupID < GROUP_COUNT; s_currentGroupID++ ){
              for( currentObjectId=0; currentObjectId < s_objectsCount[ s_currentGroupID ]; currentObjectId++ ){
                  ICollidable collidable = s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ];
                  // Objects with no physics data neither block the frame nor take part in
                  // adjustments.
                  s_physicsData = collidable.getPhysicsData();
                  if( s_physicsData != null && collidable.skipAdjustments() ){
                      return;
                  }
              }
          }
          // Second pass: each type 0 box of each eligible object is resolved against objects in
          // later groups.
          for( s_currentGroupID=0; s_currentGroupID < GROUP_COUNT; s_currentGroupID++ ){
              for( currentObjectId=0; currentObjectId < s_objectsCount[ s_currentGroupID ]; currentObjectId++ ){
                  ICollidable collidable = s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ];
                  s_physicsData = collidable.getPhysicsData();
                  if( s_physicsData != null && !collidable.skipAdjustments() ){
                      // Only type 0 boxes take part in resolving overlaps; type 1 boxes are used
                      // only in hit detection.
                      for( int i=0; i<collidable.getCollisionBoxesCount( 0 ); i++ ){
                          if( collidable.getCollisionBox( 0, i, s_collisionBoxDataBuffer, s_collisionBoxOffset ) == true ){
                              // Same slot scheme as the collision pass: the current box stays in
                              // slot 0 and the tested boxes are written to slot 1.
                              s_currentObjectCollisionBoxOffset = s_collisionBoxOffset;
                              s_collisionBoxOffset+=COLLISIONBOX_DATA_LENGTH;
                              // The return value of makeAdjustments is not read here.
                              makeAdjustments( s_correctionBuffer );
                              s_collisionBoxOffset-=COLLISIONBOX_DATA_LENGTH;
                          }
                      }
                  }
              }
          }
      }
      
      /**
       * For every object with physics data, this pass resets its movement flags, starts a new
       * trajectory if the object asks for one, advances it and clamps it to the environment, and
       * then records which boundaries it rests on.
       */
      public static void physicsUpdateTrajectories(){
          for( s_currentGroupID=0; s_currentGroupID < GROUP_COUNT; s_currentGroupID++ ){
              for( currentObjectId=0; currentObjectId < s_objectsCount[ s_currentGroupID ]; currentObjectId++ ){
                  // The shared pointer is set first because applyTrajectory and makeMoves work on
                  // s_physicsData directly.
                  s_physicsData = s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getPhysicsData();
                  //reset movement flags, every direction is allowed
                  if( s_physicsData != null ){
                      // All low 24 bits are set, so each later XOR clears exactly one direction
                      // bit.
                      s_physicsData[ 10 ] = 0xFFFFFF;
                  }
                  // Objects that skip physics keep their fully set flags and do not move this
                  // frame.
                  if( !s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].skipPhysics() && s_physicsData != null ){
                      // A trajectory the object asks for replaces any running one, because
                      // applyTrajectory overwrites every trajectory slot.
                      if( s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getRequiredTrajectory( s_physicsChangeData, s_physicsOffset ) ){
                          applyTrajectory( s_physicsChangeData, s_physicsOffset );
                      }
                      // Runs even when no trajectory is active, because makeMoves also clamps the
                      // position to the environment.
                      makeMoves();
                      //block the directions in which the object touches the environment
                      if( s_physicsData[ 1 ] == s_fpGroundLevel ){
                          // Exact equality is enough here, because makeMoves has just clamped any
                          // overshoot onto the limit. The XOR clears the bit because slot 10 was
                          // fully set above and each test runs once per frame.
                          s_physicsData[ 10 ] ^= CAN_MOVE_DOWN;
                      }
                      if( s_physicsData[ 1 ] == s_fpCeilingLevel ){
                          s_physicsData[ 10 ] ^= CAN_MOVE_UP;
                      }
                      if( s_physicsData[ 0 ] == s_fpWallLeftLevel ){
                          s_physicsData[ 10 ] ^= CAN_MOVE_LEFT;
                      }
                      if( s_physicsData[ 0 ] == s_fpWallRightLevel ){
                          s_physicsData[ 10 ] ^= CAN_MOVE_RIGHT;
                      }
                  }
              }
          }
      }

      /**
       * Writes one 16-int record at s_lastImpactOffset: eight words of impact data, four words of
       * overlap rectangle, the hit object's group and slot, and the attacker's group and slot. The
       * queue offset then moves on by one record.
       */
      private static void addImpactToQueue( int box1[], int box2[], int confGroup, int confUID, int currentGroup, int currentUID ){
          s_impactsQueue[s_lastImpactOffset+0]=box1[0];
          s_impactsQueue[s_lastImpactOffset+1]=box1[1];
          s_impactsQueue[s_lastImpactOffset+2]=box1[2];
          s_impactsQueue[s_lastImpactOffset+3]=box1[3];
          s_impactsQueue[s_lastImpactOffset+4]=box1[4];
          s_impactsQueue[s_lastImpactOffset+5]=box1[5];
          s_impactsQueue[s_lastImpactOffset+6]=box1[6];
          s_impactsQueue[s_lastImpactOffset+7]=box1[7];

          s_impactsQueue[s_lastImpactOffset+8]=box2[0];
          s_impactsQueue[s_lastImpactOffset+9]=box2[1];
          s_impactsQueue[s_lastImpactOffset+10]=box2[2];
          s_impactsQueue[s_lastImpactOffset+11]=box2[3];

          // confGroup and confUID identify the object that was hit; currentGroup and currentUID
          // identify the attacker.
          s_impactsQueue[s_lastImpactOffset+IMPACT_QUEUE_GROUP_ID]=confGroup;
          s_impactsQueue[s_lastImpactOffset+IMPACT_QUEUE_OBJECT_ID]=confUID;
          s_impactsQueue[s_lastImpactOffset+IMPACT_QUEUE_ATTACKING_GROUP_ID]=currentGroup;
          s_impactsQueue[s_lastImpactOffset+IMPACT_QUEUE_ATTACKING_OBJECT_ID]=currentUID;
          // A later throw replaces an earlier one, so dispatch sees only the last throw queued
          // this frame.
          if( ( s_impactsQueue[s_lastImpactOffset+ICollidable.IMPACT_DATA_HIT_MASK]&ICollidable.HIT_MASK_IS_THROW )!=0 )
          s_throwQueuePosition=s_lastImpactOffset;
          s_lastImpactOffset+=IMPACT_QUEUE_SINGLE_IMPACT_DATA_LENGTH;
      }

      /**
       * Word indices inside one queue record; words 0 to 7 hold impact data.
       */
      private static final int IMPACT_QUEUE_COLLISION_BOUNDARIES_LEFT=8;
      private static final int IMPACT_QUEUE_COLLISION_BOUNDARIES_TOP=9;
      private static final int IMPACT_QUEUE_COLLISION_BOUNDARIES_RIGHT=10;
      private static final int IMPACT_QUEUE_COLLISION_BOUNDARIES_BOTTOM=11;
      private static final int IMPACT_QUEUE_GROUP_ID=12;
      private static final int IMPACT_QUEUE_OBJECT_ID=13;
      private static final int IMPACT_QUEUE_ATTACKING_GROUP_ID=14;
      private static final int IMPACT_QUEUE_ATTACKING_OBJECT_ID=15;
      /**
       * Record size in ints; the queue offset always moves in steps of this size.
       */
      private static final int IMPACT_QUEUE_SINGLE_IMPACT_DATA_LENGTH=16;
      private static final int MAX_IMPACTS_IN_QUEUE=50;
      /**
       * Flat queue with room for MAX_IMPACTS_IN_QUEUE records.
       */
      private static int s_impactsQueue[]=new int[IMPACT_QUEUE_SINGLE_IMPACT_DATA_LENGTH*MAX_IMPACTS_IN_QUEUE];
      private static int s_lastImpactOffset=0;


      /**
       * -1 means no throw was queued this frame; any other value is the record offset of the last
       * throw.
       */
      private static int s_throwQueuePosition =-1;
      
      
      /**
       * Tests the current object's box against every type 0 and type 1 box of every object in the
       * other groups. Objects in the same group never hit each other.
       */
      private static void detectHits( boolean attackingGroup ){                  
          // One flag for the whole call, so each attacking box queues at most one impact per
          // frame: the first overlap found in group order, then object order, then type 0 boxes
          // before type 1 boxes.
          boolean done=false;
          // Groups are checked in index order, so a box of an earlier group wins when boxes from
          // several groups overlap.
          for( int i = 0; i < GROUP_COUNT; i++ ){           
              if( i != s_currentGroupID ){                 
                  //detect collisions with collision rect of given object
                  for( int j = 0; j < s_objectsCount[ i ]; j++ ){            
                      // Fetched for every tested object but not read in this method.
                      s_physicsColidedData = s_collidableObjectArray[ i ][ j ].getPhysicsData();                                                              
                      for( int k=0; k<s_collidableObjectArray[ i ][ j ].getCollisionBoxesCount( 0 ); k++ ){                         
                          if( s_collidableObjectArray[ i ][ j ].getCollisionBox( 0, k, s_collisionBoxDataBuffer, s_collisionBoxOffset ) == true ){                                                                                            
                              // Box words are passed as (left, bottom, right, top) to match the
                              // parameter meaning of detectConflict.
                              if( detectConflict( s_collisionBoxDataBuffer[s_collisionBoxOffset + 1],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 3],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 2],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 0] ) != COLLISION_NO_COLLISION ){
                                  // The attacker's impact data is chosen by word 4 of its own box,
                                  // so different attacking boxes of one object can report
                                  // different impacts.
                                  s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getImpactData( s_impactDataBuffer, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 4 ] );
                                  // The overlap rectangle is written into s_correctionBuffer,
                                  // which addImpactToQueue then copies into the record.
                                  getCollisionBoundaries( s_collisionBoxDataBuffer[s_collisionBoxOffset + 1],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 3],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 2],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 0],
                                                        s_correctionBuffer );
                                  // Later overlaps still refresh the two buffers but are not
                                  // queued.
                                  if( !done ){
                                      addImpactToQueue( s_impactDataBuffer, s_correctionBuffer, i, j, s_currentGroupID, currentObjectId );
                                      done=true;
                                  }
                              }                                
                          }
                      }                      
                      // Type 1 boxes of the tested object are checked the same way, so two
                      // attacking boxes can also register a hit on each other.
                      for( int k=0; k<s_collidableObjectArray[ i ][ j ].getCollisionBoxesCount( 1 ); k++ ){                         
                          if( s_collidableObjectArray[ i ][ j ].getCollisionBox( 1, k, s_collisionBoxDataBuffer, s_collisionBoxOffset ) == true ){                                                                                            
                              if( detectConflict( s_collisionBoxDataBuffer[s_collisionBoxOffset + 1],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 3],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 2],
                                                  s_collisionBoxDataBuffer[s_collisionBoxOffset + 0] ) != COLLISION_NO_COLLISION ){
                                  s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].getImpactData( s_impactDataBuffer, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 4 ] );
                                  getCollisionBoundaries( s_collisionBoxDataBuffer[s_collisionBoxOffset + 1],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 3],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 2],
                                                        s_collisionBoxDataBuffer[s_collisionBoxOffset + 0],
                                                        s_correctionBuffer );
                                  if( !done ){
                                      addImpactToQueue( s_impactDataBuffer, s_correctionBuffer,i, j, s_currentGroupID, currentObjectId  );
                                      done=true;
                                  }
                              }                                
                          }
                      }
                  }//for check all collidable objects                
              }
          }
      }
      
      
      
      /**
       * Loads a new trajectory into s_physicsData from the change buffer, restarts its progress
       * and anchors it at the current position.
       */
      private static void applyTrajectory( int[] trajectory, int offset ) {
          //reset progress and read trajectory parameters
    	  s_physicsData[ 4 ] = 0;
    	  // Change buffer order is type, delay, duration, x distance, height; type goes into slot
    	  // 7.
    	  s_physicsData[ 2 ] = trajectory[ offset + 1 ];
    	  s_physicsData[ 3 ] = trajectory[ offset + 2 ];
    	  s_physicsData[ 5 ] = trajectory[ offset + 3 ];
    	  s_physicsData[ 6 ] = trajectory[ offset + 4 ];
    	  s_physicsData[ 7 ] = trajectory[ offset + 0 ];
          //store start position for trajectory calculation
    	  s_physicsData[ 8 ] = s_physicsData[ 0 ];
    	  // makeMoves recomputes the position from these start values every frame instead of
    	  // adding steps, so they must match the position at progress 0.
    	  s_physicsData[ 9 ] = s_physicsData[ 1 ];
          //gravity trajectory with negative height starts at half time (at the top of the curve)
          if( s_physicsData[ 7 ] == 5 && s_physicsData[ 6 ] < 0 ){
        	  // Example: duration 400 and height -1000 give progress 200 and height 1000, the apex
        	  // of the arc.
        	  s_physicsData[ 4 ] = s_physicsData[ 3 ] / 2;
        	  // The height is stored positive so that makeMoves can use its usual arc formula.
        	  s_physicsData[ 6 ] = -s_physicsData[ 6 ];                         
            //move start point back by half of the horizontal distance
        	  s_physicsData[ 8 ] = s_physicsData[ 8 ] - ( s_physicsData[ 5 ] / 2 );
            //move start point down so the curve passes through the current position
        	  long c1 = 4L * s_physicsData[ 6 ] * s_physicsData[ 4 ];
        	  // This is the arc formula from makeMoves evaluated at half time: with height 1000,
        	  // duration 400 and progress 200, the linear part is 2000 and the square part 1000,
        	  // so the start y moves down by 1000 and makeMoves puts the object back at its
        	  // current y.
        	  long c2 = c1 * s_physicsData[ 4 ];
        	  long linearPart = c1 / s_physicsData[ 3 ];
        	  long squarePart = c2 / ( s_physicsData[ 3 ] * s_physicsData[ 3 ] );
        	  // Long arithmetic keeps 4 * height * progress squared from overflowing int before
        	  // the divisions.
        	  s_physicsData[ 9 ] = s_physicsData[ 9 ] + (int)linearPart - (int)squarePart;
          }        
      }
      
      
      /**
       * Advances the active trajectory by the frame's clamped elapsed time and recomputes x and y
       * from the start point, then clamps the result to the environment and reports any boundary
       * crossed.
       */
      private static void makeMoves() {        
    	  // Type 0 means no trajectory, so the position only goes through the clamp at the end.
    	  if( s_physicsData[ 7 ] != 0 ){
            //wait until the trajectory delay has passed
            if( s_physicsData[ 2 ] > 0 ){
              // A delay counts down before any movement starts; the frame in which it reaches zero
              // or below still does not move.
              s_physicsData[ 2 ] -= GameImpl.s_elapsedTimeClamped;
            }else{            
              //recalculate progress 
            	if( s_physicsData[ 7 ] != 5 ){
            		// Progress is capped at the duration so the end test below can use exact
            		// equality.
            		s_physicsData[ 4 ] = Math.min( s_physicsData[ 4 ] + GameImpl.s_elapsedTimeClamped, s_physicsData[ 3 ] );
                }else{
                  //gravity trajectory is not limited by its time, it ends on the ground
                	s_physicsData[ 4 ] = s_physicsData[ 4 ] + GameImpl.s_elapsedTimeClamped;                  
                }            
              //calculate effector  
              long effector = 0; 
              // The effector is a progress factor in which 256 stands for the full distance; for
              // linear and gravity types it is progress * 256 / duration, for example 64 at
              // progress 100 of 400.
              switch( s_physicsData[ 7 ] ){
                // Progress and duration are both shifted left by 8 before being passed to the
                // MathTools functions.
                case 1 : effector =  MathTools.cubicEaseIn(  ( s_physicsData[ 4 ]<<8 ), ( s_physicsData[ 3 ]<<8 ) );break;
                case 2 : effector =  MathTools.cubicEaseOut( ( s_physicsData[ 4 ]<<8 ), ( s_physicsData[ 3 ]<<8 ) );break;
                case 3 : effector =  MathTools.easyInOut(    ( s_physicsData[ 4 ]<<8 ), ( s_physicsData[ 3 ]<<8 ) );break;
                case 4 :
                // Gravity shares the linear x motion, so its horizontal distance is covered at a
                // constant rate over the duration and keeps going past it.
                case 5 : effector =  (( s_physicsData[ 4 ]<<8 )/s_physicsData[ 3 ]);break;
                default:break;
              }                    
              //move axisX
              s_physicsData[ 0 ] = s_physicsData[ 8 ] + (int)( ( effector * s_physicsData[ 5 ] ) >> 8 );              
              //axisY, for gravity calculation of axis uses different method
              switch( s_physicsData[ 7 ] ){
                // For eased and linear types, y moves up by height times the effector. A height of
                // 0 leaves y untouched so that something else may move the object vertically.
                case 1 :
                case 2 :
                case 3 :
                case 4 :{                                                   
                	if( s_physicsData[ 6 ] != 0 ) {
                		s_physicsData[ 1 ] = s_physicsData[ 9 ] - (int)( ( effector * s_physicsData[ 6 ] ) >> 8 );
                    }
                }break;
                // The gravity arc is y = startY - 4 h t / T + 4 h t^2 / T^2, which is startY at t
                // = 0 and t = T and startY - h at t = T / 2. With h 1000, T 400 and t 200 the
                // linear part is 2000 and the square part 1000, giving startY - 1000.
                case 5 :{
                	// Long arithmetic keeps 4 * height * progress squared from overflowing before
                	// the divisions.
                	long c1 = 4L * s_physicsData[ 6 ] * s_physicsData[ 4 ];
                	long c2 = c1 * s_physicsData[ 4 ];
                	long linearPart = c1 / s_physicsData[ 3 ];
                	long squarePart = c2 / ( s_physicsData[ 3 ] * s_physicsData[ 3 ] );
                  //store position
                  s_physicsData[ 1 ] = s_physicsData[ 9 ] - (int)linearPart + (int)squarePart;
                }break;
                default:break;
              }             
              
              //verify if trajectory has ended movement
              if( s_physicsData[ 7 ] != 5 ){
                // This equality is reached because the min above caps progress at exactly the
                // duration.
                if( s_physicsData[ 4 ] == s_physicsData[ 3 ] ){
                	s_physicsData[ 7 ] = 0;
                }
              }else{
                // A gravity arc ends only on reaching or passing the ground, since its progress
                // has no upper bound.
                if( s_physicsData[ 1 ] >= s_fpGroundLevel ){                     
                	s_physicsData[ 7 ] = 0;
                    if( s_physicsData[ 1 ] == s_fpGroundLevel ){
                    	// Landing exactly on the ground is pushed one unit below it, so the clamp
                    	// right below still fires the ground callback and puts the object back on
                    	// the ground.
                    	s_physicsData[ 1 ]++;
                    }
                }
              }                                      
          }      
        }     
        
              //if object has surpassed ground level then put him exactly at the limit
              //object can surpass it in case when last simulation step was closer to topmost position                  
                  if( s_physicsData[ 1 ] > s_fpGroundLevel ){
                      // Code 8 reports the ground; y is put exactly on the ground level.
                      s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 8 );
                      s_physicsData[ 1 ] = s_fpGroundLevel;
                  }else{
                      // Code 1 reports the ceiling. Objects in the particles group are reported
                      // but may stay above the ceiling.
                      if( s_physicsData[ 1 ] < s_fpCeilingLevel ){
                          s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 1 );
                          // Particles are exempt from the ceiling and wall clamps but not from the
                          // ground clamp.
                          if( s_currentGroupID != GROUP_PARTICLES_ID ){
                        	  s_physicsData[ 1 ] = s_fpCeilingLevel;
                          }
                      }
                  }
                  // Codes 2 and 4 report the left and right walls; particles again are reported
                  // without being clamped.
                  if( s_physicsData[ 0 ] < s_fpWallLeftLevel ){
                      s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 2 );
                      if( s_currentGroupID != GROUP_PARTICLES_ID ){
                        s_physicsData[ 0 ] = s_fpWallLeftLevel;
                      }
                  }else{
                      if( s_physicsData[ 0 ] > s_fpWallRightLevel ){
                          s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 4 );
                          if( s_currentGroupID != GROUP_PARTICLES_ID ){
                            s_physicsData[ 0 ] = s_fpWallRightLevel;
                          }
                      } 
                  }
      }
      
      //resolve overlaps of the current box with hitable boxes of objects in the following groups
      private static boolean makeAdjustments( int[] correctionBuffer ){
          // Only later groups are tested, so each pair of groups is handled once from the lower
          // group's side and objects in the same group are never pushed apart.
          for( int i = s_currentGroupID + 1; i < GROUP_COUNT; i++ ){
              for( int j = 0; j < s_objectsCount[ i ]; j++ ){
                  // The tested object's array is stored for applyAdjustment, which moves it.
                  s_physicsColidedData = s_collidableObjectArray[ i ][ j ].getPhysicsData();
                  // Only type 0 boxes of the tested object can be pushed against.
                  for( int k=0; k<s_collidableObjectArray[ i ][ j ].getCollisionBoxesCount( 0 ); k++ ){
                      // The && makes makeCorrection run only when the box was supplied, and
                      // applyAdjustment only when a case was classified. makeCorrection fills
                      // correctionBuffer from the pair in slots 0 and 1.
                      if( s_collidableObjectArray[ i ][ j ].getCollisionBox( 0, k, s_collisionBoxDataBuffer, s_collisionBoxOffset )
                              && makeCorrection( detectConflict( s_collisionBoxDataBuffer[s_collisionBoxOffset + 1],
                                                                 s_collisionBoxDataBuffer[s_collisionBoxOffset + 3],
                                                                 s_collisionBoxDataBuffer[s_collisionBoxOffset + 2],
                                                                 s_collisionBoxDataBuffer[s_collisionBoxOffset + 0] ), correctionBuffer, i, j ) ){
                          // Applied at once, so later boxes in this loop are tested against the
                          // moved positions only after the objects supply their boxes again.
                          applyAdjustment( correctionBuffer, i, j );
                      }
                  }
              }
          }
          // Always false; callers get no signal about whether anything moved.
          return false;
      }
      
      /**
       * Moves the current and the tested object by the unshifted moves in box, shifting each by 8
       * to fixed point, then clamps both to the environment.
       */
      private static void applyAdjustment( int[] box, int i, int j ){
          //move current object
          s_physicsData[ 0 ] += box[ 0 ] << 8;
          // Example: a move of -9 becomes -2304 in fixed point.
          s_physicsData[ 1 ] += box[ 1 ] << 8;
          // An active trajectory's start point moves too; otherwise makeMoves would rebuild the
          // old position from the old start on the next frame and undo the push.
          if( s_physicsData[ 7 ] != 0 ){
        	  s_physicsData[ 8 ] += box[ 0 ] << 8;
        	  s_physicsData[ 9 ] += box[ 1 ] << 8; 
          }
          // The tested object's start point is moved for the same reason.
          if( s_physicsColidedData[ 7 ] != 0 ){
        	  s_physicsColidedData[ 8 ] += box[ 2 ] << 8;
        	  s_physicsColidedData[ 9 ] += box[ 3 ] << 8;           
          }
          //control is object is touching ground
          if( s_physicsData[ 1 ] > s_fpGroundLevel ){
              // The current object is clamped with environment callbacks; unlike in makeMoves,
              // particles are clamped at the ceiling and walls here too.
              s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 8 );
              s_physicsData[ 1 ] = s_fpGroundLevel;
          }else{
            //control is object is touching ceiling
              if( s_physicsData[ 1 ] < s_fpCeilingLevel ){                   
                  // Code 1 reports the ceiling; y is put exactly on the ceiling level.
                  s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 1 );
                  s_physicsData[ 1 ] = s_fpCeilingLevel;
              }
          }
          //control if object is exceeding walls
          if( s_physicsData[ 0 ] < s_fpWallLeftLevel ){             
              // Codes 2 and 4 report the left and right walls; x is put exactly on the wall.
              s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 2 );
              s_physicsData[ 0 ] = s_fpWallLeftLevel;
          }else{
              if( s_physicsData[ 0 ] > s_fpWallRightLevel ){                  
                  s_collidableObjectArray[ s_currentGroupID ][ currentObjectId ].onEnvironmentCollided( 4 );
                  s_physicsData[ 0 ] = s_fpWallRightLevel;
             }
          }
          //move tested object and keep it inside the environment
          s_physicsColidedData[ 0 ] += box[ 2 ] << 8;
          // The tested object is clamped silently: no onEnvironmentCollided calls are made for it.
          s_physicsColidedData[ 1 ] += box[ 3 ] << 8;
          // Ground wins over ceiling, because the ceiling test only runs when the object is not
          // below the ground.
          if( s_physicsColidedData[ 1 ] > s_fpGroundLevel ){
              s_physicsColidedData[ 1 ] = s_fpGroundLevel;
          }else{
            if( s_physicsColidedData[ 1 ] < s_fpCeilingLevel ){
                s_physicsColidedData[ 1 ] = s_fpCeilingLevel;
            }
          }
          // Left wall wins over right wall in the same way.
          if( s_physicsColidedData[ 0 ] < s_fpWallLeftLevel ){
              s_physicsColidedData[ 0 ] = s_fpWallLeftLevel;  
          }else{
            if( s_physicsColidedData[ 0 ] > s_fpWallRightLevel ){
                s_physicsColidedData[ 0 ] = s_fpWallRightLevel;  
            }
          }
      }    
      
      /**
       * Turns a detectConflict case into moves in correctionBuffer, in box units: slots 0 and 1
       * move the current object (box in slot 0), slots 2 and 3 move the tested object (box in slot
       * 1). Returns true for any real collision case, even when every move stays zero.
       */
      private static boolean  makeCorrection( int collisionCase, int[] correctionBuffer, int i, int j ){
    	  // Stays false only for COLLISION_NO_COLLISION, so no adjustment is applied then.
    	  boolean retval = false;
          //clear encoded correction on target
    	  correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = 0;
    	  // All four moves start at zero, so each case sets only the axes it corrects.
    	  correctionBuffer[ CORRECTION_CURRENT_OBJECT_Y ] = 0;
    	  correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = 0;
    	  correctionBuffer[ CORRECTION_TESTED_OBJECT_Y ] = 0;
        //get physics data of correction collidable object             
        s_correctionObjectData = s_collidableObjectArray[ i ][ j ].getPhysicsData();
        // s_correctionObjectData must be non-null here, since every case except the default reads
        // its slot 10.
        switch( collisionCase ){
          // The current object is pushed left so that its right edge ends one unit left of the
          // tested box; for example a tested left edge of 100 and a current right edge of 108 give
          // -9.
          case COLLISION_LEFT_TOP:
              // If moved vertically, the current object's bottom is set onto the tested box's top.
              correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ]- s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ]-1;
              //vertical correction only when the tested object has no movement flags set
              if( ( s_correctionObjectData[ 10 ] ^ CAN_MOVE_DOWN ) == CAN_MOVE_DOWN ){
                  // The y move lifts the current box so that its bottom matches the tested box's
                  // top edge.
                  correctionBuffer[ CORRECTION_CURRENT_OBJECT_Y ] = s_collisionBoxDataBuffer[ s_collisionBoxOffset + 0 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ];
              }
              retval = true;
              
              break;
          // Mirror of LEFT_TOP: the current object is pushed right to one unit past the tested
          // box's right edge.
          case COLLISION_RIGHT_TOP:
              // Example: tested right 120 and current left 115 give +6.
              correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ]+1;            
              //vertical correction only when the tested object has no movement flags set
              if( ( s_correctionObjectData[ 10 ] ^ CAN_MOVE_DOWN ) == CAN_MOVE_DOWN ){
            	  correctionBuffer[ CORRECTION_CURRENT_OBJECT_Y ] = s_collisionBoxDataBuffer[ s_collisionBoxOffset + 0 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ];                                
              }
              retval = true;              
              break;
          // The current object lies left of the tested box's centre at middle height; only
          // horizontal moves are made, chosen by the tested object's free directions.
          case COLLISION_LEFT_MID:
                // Example with both directions free: tested left 100 and current right 110 give -6
                // for the current object and +6 for the tested one, the >> 1 halving the overlap
                // of 10 before the extra unit is added.
                if( ( ( s_correctionObjectData[ 10 ] & CAN_MOVE_LEFT ) == CAN_MOVE_LEFT ) && ( ( s_correctionObjectData[ 10 ] & CAN_MOVE_RIGHT ) == CAN_MOVE_RIGHT ) ){
                    //push both objects apart by half of the overlap
                    correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] ) >> 1 )-1;                
                    // The tested object moves by the same amount in the opposite direction.
                    correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ] ) >> 1 )+1;                                    
                }else{
                    // With only CAN_MOVE_LEFT set, the current object takes the whole push: -11 in
                    // the example above.
                    if( ( s_correctionObjectData[ 10 ] & CAN_MOVE_LEFT ) == CAN_MOVE_LEFT ){
                        //move only the current object
                        correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] ) )-1;                                
                    }else if( ( s_correctionObjectData[ 10 ] & CAN_MOVE_RIGHT ) == CAN_MOVE_RIGHT ){
                        //move only the tested object
                        correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ] ) )+1;                                    
                    }
                }
              // Returned true even when neither direction is free; the moves then stay zero and
              // applyAdjustment only re-clamps both objects.
              retval = true;              
              break;
          // Mirror of LEFT_MID for a current object right of the tested box's centre.
          case COLLISION_RIGHT_MID:              
                // Example with both directions free: tested right 120 and current left 110 give +6
                // for the current object and -6 for the tested one.
                if( ( ( s_correctionObjectData[ 10 ] & CAN_MOVE_RIGHT ) == CAN_MOVE_RIGHT ) && ( ( s_correctionObjectData[ 10 ] & CAN_MOVE_LEFT ) == CAN_MOVE_LEFT ) ){
                    //push both objects apart by half of the overlap
                    correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) >> 1 )+1;                                
                    // The tested object moves left by the same amount.
                    correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ] ) >> 1 )-1;
                }else{
                    if( ( s_correctionObjectData[ 10 ] & CAN_MOVE_RIGHT ) == CAN_MOVE_RIGHT ){                        
                        //move only the current object
                        correctionBuffer[ CORRECTION_CURRENT_OBJECT_X ] = ( s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] )+1;                                
                    }else if( ( s_correctionObjectData[ 10 ] & CAN_MOVE_LEFT ) == CAN_MOVE_LEFT ){
                        //move only the tested object
                        correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ] )-1;                                    
                    }
                }              
              retval = true;              
              break;
          // The current box lies low on the tested box, so the tested object is moved instead: to
          // one unit right of the current box's right edge.
          case COLLISION_LEFT_LOW:
              // Example: current right 110 and tested left 100 give +11.
              correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 1 ]+1;
              //vertical correction only when the tested object has no movement flags set
              if( ( s_correctionObjectData[ 10 ] ^ CAN_MOVE_DOWN ) == CAN_MOVE_DOWN ){
            	  // If moved vertically, the tested object's bottom is set onto the current box's
            	  // top.
            	  correctionBuffer[ CORRECTION_TESTED_OBJECT_Y ] = s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 3 ];                                
              }
              retval = true;              
              break;
          // Mirror of LEFT_LOW: the tested object is pushed left to one unit past the current
          // box's left edge.
          case COLLISION_RIGHT_LOW:
              // Example: current left 100 and tested right 110 give -11.
              correctionBuffer[ CORRECTION_TESTED_OBJECT_X ] = s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 2 ]-1;
              //vertical correction only when the tested object has no movement flags set
              if( ( s_correctionObjectData[ 10 ] ^ CAN_MOVE_DOWN ) == CAN_MOVE_DOWN ){
            	  correctionBuffer[ CORRECTION_TESTED_OBJECT_Y ] = s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] - s_collisionBoxDataBuffer[ s_collisionBoxOffset + 3 ];                                
              }
              retval = true;             
              break;
          // No collision: all moves stay zero and false is returned.
          default:
              break;
        }
        
        // True for every collision case, regardless of which moves were set.
        return retval;        
      }
      
      //test which collision side has currently object
      //x1, x2 - horizontal extent, y1, y2 - vertical extent of the tested box
      private static int   detectConflict( int x1, int y1, int x2, int y2 ){         
          //if ranges of collision in x axis collides
          if(( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) < x2 ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ]) > ( x1 ) ) ) ||
             ( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) > x2 ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ]  ) < ( x1 ) ) ) ){                
              //if ranges of collision in y axis collides
              if(( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] )  < y1 ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] ) > y2 ) ) || 
                 ( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] )  > y1 ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] ) < y2 ) ) ){                  
                  // TOP when the current bottom is above the tested top plus a quarter of the
                  // tested height. Example: tested top 0 and bottom 40 give a quarter of 10, so a
                  // current bottom of 8 is TOP.
                  if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] )  < ( y2+ ( ( ( y1 - y2 ) >> 2 ) ) ) ){
                      //depend of which object is which side
                      if( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] + s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) > ( x2 + x1 ) ) ){
                          // The current box's centre is right of the tested box's centre; the sums
                          // of left and right edges are compared to avoid halving.
                          return COLLISION_RIGHT_TOP;
                      }
                      // Equal centres count as LEFT.
                      return COLLISION_LEFT_TOP;                      
                  }else{
                    //if lower just bellow middle
                      if( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] ) < y1 ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] ) > y1 - ( ( y1-y2) >> 2 ) ) ){
                          // LOW when the current top lies in the bottom quarter of the tested box,
                          // between 30 and 40 in the example above.
                          if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] + s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) > ( x2 + x1 ) ){
                              // LOW cases are split by horizontal centres like TOP.
                              return COLLISION_RIGHT_LOW;
                          }
                          // Equal centres count as LEFT here too.
                          return COLLISION_LEFT_LOW;                                
                      }else{
                          // Anything between the top and bottom quarters is MID, split by
                          // horizontal centres.
                          if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] + s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) > ( x2 + x1 ) ){
                              // RIGHT_MID: current centre right of the tested centre.
                              return COLLISION_RIGHT_MID;
                          }
                          // LEFT_MID: current centre left of or on the tested centre.
                          return COLLISION_LEFT_MID;
                      }                    
                  }
              }                     
          } 
          // The edge comparisons are strict, so boxes that only touch along an edge never collide.
          return COLLISION_NO_COLLISION;
          
      }     
      
      //computes the overlapping area of the current box and the tested box
      private static void getCollisionBoundaries( int x1, int y1, int x2, int y2, int[] collisionBuffer ){         
          // dx and dy start at 0, so when neither branch below applies the reported width or
          // height stays 0.
          int dx = 0;
          int dy = 0;          
          // The current box spans the tested box's left edge, so the overlap width runs from that
          // edge to the current right edge, capped at the tested width.
          if( ( ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] ) > ( x1 ) ) && ( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) < x1 ) ) ){               
              // Example: current left 10 and right 30, tested left 20 and right 40: dx = min(30 -
              // 20, 40 - 20) = 10.
              dx = Math.min( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] - x1, x2-x1 );                  
          }else{              
              // Otherwise, when the current left lies before the tested right edge, the width runs
              // from the current left edge to the tested right edge, capped at the current width.
              if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] ) < x2 ){
                  dx = Math.min( x2 - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ], s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] );
              }
          }          
          // Same scheme on y with the tested bottom (y1) and top (y2).
          if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] ) < y1 ){
              dy = Math.min( y1 - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ], y1-y2 );
          }else{              
              if( ( s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] ) < y2 ){
                  // Width cap for this branch is taken as current top minus current bottom.
                  dy = Math.min(  y2-s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ], s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] - s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] );
              }
          }          
          // The left edge of the reported rectangle is the larger of min(tested left, current
          // right) and min(tested right, current left); with the example above that is max(20, 10)
          // = 20.
          int left = Math.min( x1, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 2 ] );
          int otherLeft = Math.min( x2, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 1 ] );
          // The top of the rectangle is the smaller of max(tested top, current bottom) and
          // max(tested bottom, current top).
          int top = Math.max( y2, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 3 ] );
          int otherTop = Math.max( y1, s_collisionBoxDataBuffer[ s_currentObjectCollisionBoxOffset + 0 ] );
          if( otherLeft > left ){
              left = otherLeft;
          }
          if( otherTop < top ){
              top = otherTop;
          }
          // Written in box order (top, left, right, bottom), which the impact queue stores in
          // words 8 to 11.
          collisionBuffer[ 0 ] = top;
          collisionBuffer[ 3 ] = top + dy;
          
          // In the example the rectangle spans x 20 to 30, the shared part of both boxes.
          collisionBuffer[ 1 ] = left;
          collisionBuffer[ 2 ] = left + dx;                  
      }     
      
      /**
       * Colours for box debug drawing; the drawing methods below have empty bodies.
       */
      private static final int 	COLOR_HITBOX		= 0xff00;
      private static final int 	COLOR_ATTACKBOX		= 0xff0000;
      
      
      public static void drawPhysics(){
      }

      private static void drawDebugCollisionBox( int h, int[] collitionArray, int startOffset ) {
      }      


      
      /**
       * Drops the main buffers; initPhysics must run again before any update, and group counts and
       * queued impacts are left as they are.
       */
      public static void cleanupPhysics(){
          s_collidableObjectArray = null;
          s_collisionBoxDataBuffer = null;
          s_physicsChangeData = null;
          s_correctionBuffer = null;
      }
      
      /**
       * Offsets are in fixed point, unlike applyAdjustment, which shifts box units by 8; for
       * example moving 2 units right takes an offsetX of 512. The object must have physics data.
       */
      public static void forceMovement( ICollidable object, int offsetX, int offsetY ){
          s_physicsData = object.getPhysicsData();
          s_physicsData[ 0 ] += offsetX;
          s_physicsData[ 1 ] += offsetY;
          // An active trajectory's start point moves too, so makeMoves keeps the shift instead of
          // rebuilding the old position.
          if( s_physicsData[ 7 ] != 0 ){
              s_physicsData[ 8 ] += offsetX;
              s_physicsData[ 9 ] += offsetY; 
          }
          // The object is clamped with callbacks, with codes 8 ground, 1 ceiling, 2 left wall, 4
          // right wall; particles get no exemption here.
          if( s_physicsData[ 1 ] > s_fpGroundLevel ){
              object.onEnvironmentCollided( 8 );
              s_physicsData[ 1 ] = s_fpGroundLevel;
          }else{
            //control is object is touching ceiling
              if( s_physicsData[ 1 ] < s_fpCeilingLevel ){                   
                  object.onEnvironmentCollided( 1 );
                  s_physicsData[ 1 ] = s_fpCeilingLevel;
              }
          }
          //control if object is exceeding walls
          if( s_physicsData[ 0 ] < s_fpWallLeftLevel ){             
              object.onEnvironmentCollided( 2 );
              s_physicsData[ 0 ] = s_fpWallLeftLevel;
          }else{
            //control if object is exceeding walls
              if( s_physicsData[ 0 ] > s_fpWallRightLevel ){                  
                  object.onEnvironmentCollided( 4 );
                  s_physicsData[ 0 ] = s_fpWallRightLevel;
              }
          }

      }
      
    /**
     * Appends to the end of the group. A full group ignores the object without any signal, and the
     * same object can be added more than once.
     */
    public static void addCollidable( ICollidable collidable, int collisionGroup ){
      // collisionGroup must be 0 to GROUP_COUNT - 1; any other value fails when it indexes the
      // count array.
      if( s_objectsCount[ collisionGroup ] >= MAX_COLLIDABLE_OBJECTS_AMOUNT ){
        return;
      }
        // The slot index of an object is its position in the group, which the impact queue records
        // and looks up at dispatch.
        s_collidableObjectArray[ collisionGroup ][ s_objectsCount[ collisionGroup ] ] = collidable;
      s_objectsCount[ collisionGroup ]++;        
    }
    
    /**
     * Matches by equals and shifts later entries down one slot, keeping their order, which changes
     * the slot index of every object after the removed one.
     */
    public static void removeCollidable( ICollidable collidable, int collisionGroup ){            
        for( int i = 0; i < s_objectsCount[ collisionGroup ]; i++ ){
          if ( s_collidableObjectArray[ collisionGroup ][ i ].equals( collidable ) ){
              // The entry in the old last slot is not cleared, but it lies past the new count, so
              // the loops never read it.
              for( int j = i; j < s_objectsCount[ collisionGroup ] - 1; j++ ){
                  s_collidableObjectArray[ collisionGroup ][ j ] = s_collidableObjectArray[ collisionGroup ][ j + 1 ];
              }
              s_objectsCount[ collisionGroup ]--;
          }            
      }
    }
}
