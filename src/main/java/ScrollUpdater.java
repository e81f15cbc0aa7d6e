//
// Moves two roadside sprites towards the player by depth, places them on
// screen along a fixed curve and respawns them when the player passes the
// configured distances.
//
public final class ScrollUpdater {

    private RaceScreen game;

    public ScrollUpdater(RaceScreen game) {
        this.game = game;
    }

    //
    // Advance both roadside sprites and derive their screen position and scale step from depth
    //
    public final void updateScrolling() {
    
        //-----------------------------------------------------
        // Pine Sprite Position and Scale
        //-----------------------------------------------------
        
        // Update pine sprite depth
        game.pineSprite.depth = game.pineSprite.depth - game.elapsedTicks;
        
        // Calculate screen position based on depth
        if (game.pineSprite.depth < 22) {
            // Screen Y falls off by 22, 14, 8, 4 and 2 pixels per 22 depth units, so the ends of
            // adjacent bands meet. Depth 33 gives screenHeight - 22 - 11 * 14 / 22 = screenHeight
            // - 29. Negative depth puts the sprite below screenHeight.
            game.rightBarY = game.screenHeight - game.pineSprite.depth;
        }
        if (game.pineSprite.depth >= 22 && game.pineSprite.depth < 44) {
            game.rightBarY = game.screenHeight-22 - ((game.pineSprite.depth - 22) * 14) / 22;
        }
        if (game.pineSprite.depth >= 44 && game.pineSprite.depth < 66) {
            game.rightBarY = game.screenHeight-36 - ((game.pineSprite.depth - 44) * 8) / 22;
        }
        if (game.pineSprite.depth >= 66 && game.pineSprite.depth < 88) {
            game.rightBarY = game.screenHeight-44 - ((game.pineSprite.depth - 66) * 4) / 22;
        }
        if (game.pineSprite.depth >= 88 && game.pineSprite.depth < 110) {
            game.rightBarY = game.screenHeight-48 - ((game.pineSprite.depth - 88) * 2) / 22;
        }
        if (game.pineSprite.depth >= 110) {
            // At depth 110 and beyond Y holds at screenHeight - 50, the spawn height.
            game.rightBarY = game.screenHeight-50;
        }

        // Scale step based on depth
        game.rightBarStep = 1; 
        // The step rises by one every 11 depth units, from 1 at depth 11 or less to 12 above 121,
        // which matches the spawn depth 132.
        if (game.pineSprite.depth > 11) { game.rightBarStep = 2; }
        if (game.pineSprite.depth > 22) { game.rightBarStep = 3; }
        if (game.pineSprite.depth > 33) { game.rightBarStep = 4; }
        if (game.pineSprite.depth > 44) { game.rightBarStep = 5; }
        if (game.pineSprite.depth > 55) { game.rightBarStep = 6; }
        if (game.pineSprite.depth > 66) { game.rightBarStep = 7; }
        if (game.pineSprite.depth > 77) { game.rightBarStep = 8; }
        if (game.pineSprite.depth > 88) { game.rightBarStep = 9; }
        if (game.pineSprite.depth > 99) { game.rightBarStep = 10; }
        if (game.pineSprite.depth > 110) { game.rightBarStep = 11; }
        if (game.pineSprite.depth > 121) { game.rightBarStep = 12; }

        // Off screen reset
        if (game.rightBarY > game.screenHeight + 100) {
            // Y passes screenHeight + 100 only once depth drops below -100. This recycles the
            // sprite without touching rightBarState.
            game.rightBarY = game.screenHeight - 50;
            game.pineSprite.depth = 132;          
            game.rightBarStep=12; 
        }
        
        //-----------------------------------------------------
        // Pine Sprite Respawn
        //-----------------------------------------------------
        
        // Passing the next checkpoint respawns the sprite unless it is still in use
        if (game.raceDistance > game.checkpointDistances[game.checkpointIndex]) {
            // At most one checkpoint is consumed per call, and roadsideTypes is read at the new
            // index. Both arrays need an entry past the last checkpoint that will be passed.
            game.checkpointIndex++;
            if (game.rightBarState == 0 ) { 
                game.rightBarState = 1; 
                game.rightBarSide = game.roadsideTypes[game.checkpointIndex];
                game.rightBarY = game.screenHeight - 50;
                game.pineSprite.depth=132;          
                game.rightBarStep=12; 
            }
            else               
                game.rightBarState = 2; // Still in use, respawn is skipped
        }
        
        // Allow respawning again once the sprite has left the screen
        if (game.rightBarState == 2 && game.rightBarY > game.screenHeight+80) {
            // This needs depth below -80. State 1 is left only when another checkpoint turns it
            // into 2.
            game.rightBarState = 0;
        }

        //-----------------------------------------------------
        // Bush Sprite Position and Scale
        //-----------------------------------------------------
        
        // Update bush sprite depth
        game.bushSprite.depth = game.bushSprite.depth - game.elapsedTicks;
        
        // Calculate screen position based on depth
        if (game.bushSprite.depth < 22) {
            // Same depth curve and steps as the pine sprite.
            game.leftBarY = game.screenHeight - game.bushSprite.depth;
        }
        if (game.bushSprite.depth >= 22 && game.bushSprite.depth < 44) {
            game.leftBarY = game.screenHeight-22 - ((game.bushSprite.depth - 22) * 14) / 22;
        }
        if (game.bushSprite.depth >= 44 && game.bushSprite.depth < 66) {
            game.leftBarY = game.screenHeight-36 - ((game.bushSprite.depth - 44) * 8) / 22;
        }
        if (game.bushSprite.depth >= 66 && game.bushSprite.depth < 88) {
            game.leftBarY = game.screenHeight-44 - ((game.bushSprite.depth - 66) * 4) / 22;
        }
        if (game.bushSprite.depth >= 88 && game.bushSprite.depth < 110) {
            game.leftBarY = game.screenHeight-48 - ((game.bushSprite.depth - 88) * 2) / 22;
        }
        if (game.bushSprite.depth >= 110) {
            game.leftBarY = game.screenHeight-50;
        }

        // Scale step based on depth
        game.leftBarStep = 1;
        if (game.bushSprite.depth > 11) { game.leftBarStep = 2; }
        if (game.bushSprite.depth > 22) { game.leftBarStep = 3; }
        if (game.bushSprite.depth > 33) { game.leftBarStep = 4; }
        if (game.bushSprite.depth > 44) { game.leftBarStep = 5; }
        if (game.bushSprite.depth > 55) { game.leftBarStep = 6; }
        if (game.bushSprite.depth > 66) { game.leftBarStep = 7; }
        if (game.bushSprite.depth > 77) { game.leftBarStep = 8; }
        if (game.bushSprite.depth > 88) { game.leftBarStep = 9; }
        if (game.bushSprite.depth > 99) { game.leftBarStep = 10; }
        if (game.bushSprite.depth > 110) { game.leftBarStep = 11; }
        if (game.bushSprite.depth > 121) { game.leftBarStep = 12; }

        // Off screen reset
        if (game.leftBarY > game.screenHeight + 100) {
            game.leftBarY = game.screenHeight - 50;
            game.bushSprite.depth = 132;          
            game.leftBarStep=12; 
        }

        //-----------------------------------------------------
        // Bush Sprite Respawn
        //-----------------------------------------------------
        
        // Passing the next obstacle distance respawns the sprite unless it is still in use
        if (game.raceDistance > game.obstacleDistances[game.obstacleHits]) {
            // obstacleHits advances here like checkpointIndex. obstacleDistances and obstacleTypes
            // need an entry past the last one passed.
            game.obstacleHits++;
            if(game.leftBarState==0){ 
                game.leftBarState=1; 
                game.obstacleSide = game.obstacleTypes[game.obstacleHits];
                game.leftBarY = game.screenHeight - 50;
                game.bushSprite.depth=132;          
                game.leftBarStep=12; 
            }
            else               
                game.leftBarState=2; // Still in use, respawn is skipped
        }
        
        // Allow respawning again once the sprite has left the screen
        if(game.leftBarState==2 && game.leftBarY > game.screenHeight+80) {
            game.leftBarState = 0;
        }

    }
}
