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
        // Road Sprite Position and Scale
        //-----------------------------------------------------
        
        // Update road sprite depth
        game.roadSprite.depth = game.roadSprite.depth - game.elapsedTicks;
        
        // Calculate screen position based on depth
        if (game.roadSprite.depth < 22) {
            game.pauseFlag = game.screenHeight - game.roadSprite.depth;
        }
        if (game.roadSprite.depth >= 22 && game.roadSprite.depth < 44) {
            game.pauseFlag = game.screenHeight-22 - ((game.roadSprite.depth - 22) * 14) / 22;
        }
        if (game.roadSprite.depth >= 44 && game.roadSprite.depth < 66) {
            game.pauseFlag = game.screenHeight-36 - ((game.roadSprite.depth - 44) * 8) / 22;
        }
        if (game.roadSprite.depth >= 66 && game.roadSprite.depth < 88) {
            game.pauseFlag = game.screenHeight-44 - ((game.roadSprite.depth - 66) * 4) / 22;
        }
        if (game.roadSprite.depth >= 88 && game.roadSprite.depth < 110) {
            game.pauseFlag = game.screenHeight-48 - ((game.roadSprite.depth - 88) * 2) / 22;
        }
        if (game.roadSprite.depth >= 110) {
            game.pauseFlag = game.screenHeight-50;
        }

        // Scale step based on depth
        game.difficultyLevel = 1; 
        if (game.roadSprite.depth > 11) { game.difficultyLevel = 2; }
        if (game.roadSprite.depth > 22) { game.difficultyLevel = 3; }
        if (game.roadSprite.depth > 33) { game.difficultyLevel = 4; }
        if (game.roadSprite.depth > 44) { game.difficultyLevel = 5; }
        if (game.roadSprite.depth > 55) { game.difficultyLevel = 6; }
        if (game.roadSprite.depth > 66) { game.difficultyLevel = 7; }
        if (game.roadSprite.depth > 77) { game.difficultyLevel = 8; }
        if (game.roadSprite.depth > 88) { game.difficultyLevel = 9; }
        if (game.roadSprite.depth > 99) { game.difficultyLevel = 10; }
        if (game.roadSprite.depth > 110) { game.difficultyLevel = 11; }
        if (game.roadSprite.depth > 121) { game.difficultyLevel = 12; }

        // Off screen reset
        if (game.pauseFlag > game.screenHeight + 100) {
            game.pauseFlag = game.screenHeight - 50;
            game.roadSprite.depth = 132;          
            game.difficultyLevel=12; 
        }
        
        //-----------------------------------------------------
        // Road Sprite Respawn
        //-----------------------------------------------------
        
        // Passing the next checkpoint respawns the sprite unless it is still in use
        if (game.playerDistance > game.checkpointDistances[game.checkpointHits]) {
            game.checkpointHits++;
            if (game.damageLevel == 0 ) { 
                game.damageLevel = 1; 
                game.stageNumber = game.checkpointBonuses[game.checkpointHits];
                game.pauseFlag = game.screenHeight - 50;
                game.roadSprite.depth=132;          
                game.difficultyLevel=12; 
            }
            else               
                game.damageLevel = 2; // Still in use, respawn is skipped
        }
        
        // Allow respawning again once the sprite has left the screen
        if (game.damageLevel == 2 && game.pauseFlag > game.screenHeight+80) {
            game.damageLevel = 0;
        }

        //-----------------------------------------------------
        // Bush Sprite Position and Scale
        //-----------------------------------------------------
        
        // Update bush sprite depth
        game.bushSprite.depth = game.bushSprite.depth - game.elapsedTicks;
        
        // Calculate screen position based on depth
        if (game.bushSprite.depth < 22) {
            game.penaltyTimer = game.screenHeight - game.bushSprite.depth;
        }
        if (game.bushSprite.depth >= 22 && game.bushSprite.depth < 44) {
            game.penaltyTimer = game.screenHeight-22 - ((game.bushSprite.depth - 22) * 14) / 22;
        }
        if (game.bushSprite.depth >= 44 && game.bushSprite.depth < 66) {
            game.penaltyTimer = game.screenHeight-36 - ((game.bushSprite.depth - 44) * 8) / 22;
        }
        if (game.bushSprite.depth >= 66 && game.bushSprite.depth < 88) {
            game.penaltyTimer = game.screenHeight-44 - ((game.bushSprite.depth - 66) * 4) / 22;
        }
        if (game.bushSprite.depth >= 88 && game.bushSprite.depth < 110) {
            game.penaltyTimer = game.screenHeight-48 - ((game.bushSprite.depth - 88) * 2) / 22;
        }
        if (game.bushSprite.depth >= 110) {
            game.penaltyTimer = game.screenHeight-50;
        }

        // Scale step based on depth
        game.rearCarFlag = 1;
        if (game.bushSprite.depth > 11) { game.rearCarFlag = 2; }
        if (game.bushSprite.depth > 22) { game.rearCarFlag = 3; }
        if (game.bushSprite.depth > 33) { game.rearCarFlag = 4; }
        if (game.bushSprite.depth > 44) { game.rearCarFlag = 5; }
        if (game.bushSprite.depth > 55) { game.rearCarFlag = 6; }
        if (game.bushSprite.depth > 66) { game.rearCarFlag = 7; }
        if (game.bushSprite.depth > 77) { game.rearCarFlag = 8; }
        if (game.bushSprite.depth > 88) { game.rearCarFlag = 9; }
        if (game.bushSprite.depth > 99) { game.rearCarFlag = 10; }
        if (game.bushSprite.depth > 110) { game.rearCarFlag = 11; }
        if (game.bushSprite.depth > 121) { game.rearCarFlag = 12; }

        // Off screen reset
        if (game.penaltyTimer > game.screenHeight + 100) {
            game.penaltyTimer = game.screenHeight - 50;
            game.bushSprite.depth = 132;          
            game.rearCarFlag=12; 
        }

        //-----------------------------------------------------
        // Bush Sprite Respawn
        //-----------------------------------------------------
        
        // Passing the next obstacle distance respawns the sprite unless it is still in use
        if (game.playerDistance > game.obstacleDistances[game.obstacleHits]) {
            game.obstacleHits++;
            if(game.wreckCounter==0){ 
                game.wreckCounter=1; 
                game.obstacleLane = game.obstacleTypes[game.obstacleHits];
                game.penaltyTimer = game.screenHeight - 50;
                game.bushSprite.depth=132;          
                game.rearCarFlag=12; 
            }
            else               
                game.wreckCounter=2; // Still in use, respawn is skipped
        }
        
        // Allow respawning again once the sprite has left the screen
        if(game.wreckCounter==2 && game.penaltyTimer > game.screenHeight+80) {
            game.wreckCounter = 0;
        }

    }
}
